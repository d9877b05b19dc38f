/*
 * Records into a WAV file on its own looper. The constructor writes a size-0 header; addTask
 * copies each PCM chunk and posts PROCESS_DATA. writeTasks drains the queue as 16-bit
 * little-endian bytes. finish rewrites the header with the real size on stop, or deletes the file
 * on cancel, then quits. getHandler must be called only after start(), as it waits on the looper.
 */
package com.nornerel.music.fragment.audition.internal;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Encode thread of PCMRecorder: takes the recorded PCM chunks (addTask) and writes them on its own
 * looper into the output file as 16-bit mono PCM in a WAV container, which the platform players
 * read the same way.
 * Message 1 finishes the file and reports onEncodeComplete, message 2 cancels the take and
 * deletes the file. The thread ends after either.
 */
public class DataEncodeThread extends HandlerThread {
    private static final int PROCESS_STOP = 1;
    private static final int PROCESS_CANCEL = 2;
    private static final int PROCESS_DATA = 3;
    /**
     * Size of the RIFF, fmt and data headers; samples start at this offset.
     */
    private static final int HEADER_SIZE = 44;

    private final File mFile;
    private final RandomAccessFile mOutput;
    private final int mSampleRate;
    private final List<short[]> mTasks = new ArrayList<short[]>();
    /**
     * Scratch buffer, two bytes per sample, grown when a chunk is larger.
     */
    private byte[] mBytes;
    /**
     * Bytes of PCM written after the header, used for the final sizes.
     */
    private long mDataSize;
    private boolean mFinished;
    private Handler mHandler;
    private EncodeCompleteListener mEncodeCompleteListener;

    public interface EncodeCompleteListener {
        void onEncodeComplete();
    }

    /**
     * bufferSize is counted in samples; a negative value gives an empty scratch buffer that grows
     * on first use.
     */
    public DataEncodeThread(File file, int bufferSize) throws FileNotFoundException {
        super("DataEncodeThread");
        mFile = file;
        mOutput = new RandomAccessFile(file, "rw");
        mSampleRate = new AudioParams().getSampleRate();
        mBytes = new byte[Math.max(bufferSize, 0) * 2];
        try {
            // Truncates any old content and reserves the header, so data starts at byte 44 until
            // finish fills in the sizes.
            mOutput.setLength(0);
            mOutput.write(wavHeader(0));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setEncodeCompleteListener(EncodeCompleteListener encodeCompleteListener) {
        mEncodeCompleteListener = encodeCompleteListener;
    }

    /**
     * Synchronized so the record thread and others share one Handler.
     */
    public synchronized Handler getHandler() {
        if (mHandler == null) {
            // getLooper blocks until the started thread has prepared its looper.
            mHandler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                    case PROCESS_DATA:
                        writeTasks();
                        break;
                    case PROCESS_STOP:
                        finish(false);
                        break;
                    case PROCESS_CANCEL:
                        finish(true);
                        break;
                    default:
                        break;
                    }
                }
            };
        }
        return mHandler;
    }

    /**
     * Called from the record thread. The buffer is reused by the recorder, so a copy is queued.
     */
    public void addTask(short[] buffer, int size) {
        if (buffer == null || size <= 0) {
            return;
        }
        synchronized (mTasks) {
            // Copies at most buffer.length samples: a size of 4096 with a 2048-sample buffer
            // copies 2048.
            mTasks.add(Arrays.copyOf(buffer, Math.min(size, buffer.length)));
        }
        // One message per chunk; since writeTasks drains everything, later messages may find the
        // queue empty.
        getHandler().sendEmptyMessage(PROCESS_DATA);
    }

    private void writeTasks() {
        List<short[]> tasks;
        // Swapping the list under the lock keeps the record thread from waiting on disk writes.
        synchronized (mTasks) {
            tasks = new ArrayList<short[]>(mTasks);
            mTasks.clear();
        }
        // Chunks that reach here after finish are dropped.
        if (mFinished) {
            return;
        }
        for (short[] samples : tasks) {
            if (mBytes.length < samples.length * 2) {
                mBytes = new byte[samples.length * 2];
            }
            for (int i = 0; i < samples.length; i++) {
                // Low byte first: sample 0x1234 becomes 0x34, 0x12, and -2 becomes 0xFE, 0xFF.
                mBytes[i * 2] = (byte) samples[i];
                mBytes[i * 2 + 1] = (byte) (samples[i] >> 8);
            }
            try {
                mOutput.write(mBytes, 0, samples.length * 2);
                // Counted only after a successful write, so failed chunks are left out of the
                // header sizes.
                mDataSize += samples.length * 2;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void finish(boolean cancel) {
        // A second stop or cancel is ignored.
        if (mFinished) {
            return;
        }
        if (!cancel) {
            // A stop first writes the chunks queued before it.
            writeTasks();
        }
        mFinished = true;
        try {
            if (!cancel) {
                // Overwrites the placeholder header with the real sizes.
                mOutput.seek(0);
                mOutput.write(wavHeader(mDataSize));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                mOutput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (cancel) {
            mFile.delete();
        }
        // Clears any pending messages before the looper ends; the listener then runs on this
        // thread with the file already closed.
        getHandler().removeCallbacksAndMessages(null);
        quit();
        if (!cancel && mEncodeCompleteListener != null) {
            mEncodeCompleteListener.onEncodeComplete();
        }
    }

    private byte[] wavHeader(long dataSize) {
        byte[] h = new byte[HEADER_SIZE];
        writeAscii(h, 0, "RIFF");
        // RIFF size counts everything after its own field: 32000 data bytes give 32036.
        writeInt(h, 4, (int) (dataSize + 36));
        writeAscii(h, 8, "WAVE");
        writeAscii(h, 12, "fmt ");
        writeInt(h, 16, 16);
        // PCM, one channel
        writeShort(h, 20, 1);
        writeShort(h, 22, 1);
        writeInt(h, 24, mSampleRate);
        // Byte rate and block align for 16-bit mono: two bytes per sample.
        writeInt(h, 28, mSampleRate * 2);
        writeShort(h, 32, 2);
        writeShort(h, 34, 16);
        writeAscii(h, 36, "data");
        writeInt(h, 40, (int) dataSize);
        return h;
    }

    private static void writeAscii(byte[] b, int off, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[off + i] = (byte) s.charAt(i);
        }
    }

    /**
     * Little-endian, lowest byte at off.
     */
    private static void writeInt(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }

    private static void writeShort(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
    }
}
