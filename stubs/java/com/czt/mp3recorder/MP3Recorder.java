// Stand-in for the (unpublished here, native LAME) czt MP3Recorder: records the microphone through
// android.media.AudioRecord on a thread into the given file. The real one encodes MP3; this one
// writes 16-bit mono PCM in a WAV container, which the platform players read the same way.
package com.czt.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class MP3Recorder {

    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private static final int BYTES_PER_SECOND = SAMPLE_RATE * 2;
    private static final int HEADER_SIZE = 44;

    private final File mRecordFile;
    private volatile boolean mIsRecording;
    private Thread mThread;

    public MP3Recorder(File recordFile) {
        this.mRecordFile = recordFile;
    }

    public void start() throws IOException {
        if (mIsRecording) {
            return;
        }
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
        if (bufferSize <= 0) {
            bufferSize = BYTES_PER_SECOND / 10;
        }
        final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                CHANNEL_CONFIG, AUDIO_FORMAT, bufferSize * 2);
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            throw new IOException("The microphone could not be opened");
        }
        final RandomAccessFile out = new RandomAccessFile(mRecordFile, "rw");
        out.setLength(0);
        out.write(wavHeader(0));
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            audioRecord.release();
            out.close();
            throw new IOException(e);
        }
        mIsRecording = true;
        final short[] buffer = new short[bufferSize / 2];
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                long dataSize = 0;
                long startTime = SystemClock.elapsedRealtime();
                byte[] bytes = new byte[buffer.length * 2];
                try {
                    while (mIsRecording) {
                        int read = audioRecord.read(buffer, 0, buffer.length);
                        if (read > 0) {
                            for (int i = 0; i < read; i++) {
                                bytes[i * 2] = (byte) buffer[i];
                                bytes[i * 2 + 1] = (byte) (buffer[i] >> 8);
                            }
                            out.write(bytes, 0, read * 2);
                            dataSize += read * 2;
                        }
                        // A microphone delivers in real time; never run ahead of it.
                        long ahead = dataSize * 1000 / BYTES_PER_SECOND
                                - (SystemClock.elapsedRealtime() - startTime);
                        if (ahead > 0) {
                            Thread.sleep(ahead);
                        }
                    }
                    out.seek(0);
                    out.write(wavHeader(dataSize));
                } catch (IOException | InterruptedException ignored) {
                    // The take ends here; what was written stays in the file.
                } finally {
                    try {
                        audioRecord.stop();
                    } catch (IllegalStateException ignored) {
                    }
                    audioRecord.release();
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }, "MP3Recorder");
        mThread.start();
    }

    /** Ends the take; the file is complete when this returns. */
    public void stop() {
        mIsRecording = false;
        Thread thread = mThread;
        mThread = null;
        if (thread != null) {
            try {
                thread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static byte[] wavHeader(long dataSize) {
        byte[] h = new byte[HEADER_SIZE];
        writeAscii(h, 0, "RIFF");
        writeInt(h, 4, (int) (dataSize + 36));
        writeAscii(h, 8, "WAVE");
        writeAscii(h, 12, "fmt ");
        writeInt(h, 16, 16);
        writeShort(h, 20, 1);
        writeShort(h, 22, 1);
        writeInt(h, 24, SAMPLE_RATE);
        writeInt(h, 28, BYTES_PER_SECOND);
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
