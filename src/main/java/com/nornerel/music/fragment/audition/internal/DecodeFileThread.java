/*
 * Decrypts an encrypted audio file into a temp file on its own thread, which runs a Looper so that
 * the result can be delivered through a Handler bound to it. run prepares the Looper, creates
 * StopHandler, decodes, then loops until the handler takes the single result message. The handler
 * then calls the callback, interrupts the thread and quits the Looper, which ends run. Callbacks
 * therefore run on this background thread, not the UI thread. An existing temp file with the same
 * name is reported again without being decrypted a second time.
 */
package com.nornerel.music.fragment.audition.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.nornerel.music.helper.encryp.AESUtils;
import com.nornerel.music.util.StorageUtils;
import com.nornerel.music.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;

public class DecodeFileThread extends Thread {
    /**
     * Bundle keys for the result message.
     */
    public static final String MESSAGE = "msg";
    public static final String FILE_PATH = "file.path";
    /**
     * The handler acts only on SUCCESS and ERROR; any other code just ends the thread.
     */
    public static final int PROCESS_SUCCESS = 1;
    public static final int PROCESS_ERROR = 2;
    public static final int PROCESS_STOP = 3;
    public static final int PROCESS_CANCEL = 4;

    private Context mContext;
    private Handler mHandler;

    private DecodeFileCallback callback;
    private File encodeFile;

    public DecodeFileThread(Context context, File encodeFile,
            DecodeFileCallback callback) {
        mContext = context;
        this.encodeFile = encodeFile;
        this.callback = callback;
    }

    @Override
    public void run() {
        // prepare must run before the handler is created, because a Handler binds to the current
        // thread's Looper. decode posts its message before loop starts, so the message waits in
        // the queue.
        Looper.prepare();
        mHandler = new StopHandler(this, callback);
        try {
            decode();
        } catch (IOException e) {
            sendMessage(null);
        }
        // Blocks until StopHandler quits the Looper.
        Looper.loop();
    }

    /**
     * Null until run has created the handler.
     */
    public Handler getHandler() {
        return mHandler;
    }

    private void decode() throws IOException {

        try {
            // The temp file is keyed on the source file's name, so a later run for the same name
            // takes the else branch and reuses it.
            File tempFile = StorageUtils.getTempFile(mContext,
                    encodeFile.getName(), "yyb");
            if (!tempFile.exists()) {
                tempFile.createNewFile();

                FileInputStream fis = new FileInputStream(encodeFile);
                FileOutputStream fos = new FileOutputStream(tempFile);
                byte[] buffer = new byte[4112];
                int i = -1;
                try {
                    while (true) {
                        // The loop treats -1 as the end of input.
                        i = StringUtil.fetchBuffer(fis, buffer);
                        if (i == -1) {
                            break;
                        } else {
                            // Each read is decrypted as a unit, limited to the bytes read, and written out in full.
                            byte[] decodeBuffer = AESUtils.decryptVoice(
                                    i < buffer.length ? Arrays.copyOf(buffer, i) : buffer);
                            fos.write(decodeBuffer, 0, decodeBuffer.length);
                        }
                        // a short block means the end of the file was reached
                        if (i >= 0 && i < 4112) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    // A failure part way deletes the partial temp file, so the finally block's
                    // message finds no file and reports an error.
                    e.printStackTrace();
                    tempFile.delete();
                } finally {
                    fis.close();
                    fos.close();
                    sendMessage(tempFile);
                }
            } else {
                sendMessage(tempFile);
            }
        } catch (IOException e) {
            // Removes any partial output so it is not reused as a finished decode on the next run.
            StorageUtils.getTempFile(mContext, encodeFile.getName(), "yyb").delete();
            sendMessage(null);
        }
    }

    /**
     * Success is reported only if the file exists on disk; otherwise an error message with the
     * text "文件不存在" is sent.
     */
    private void sendMessage(File file) {
        Message message = new Message();
        Bundle data = new Bundle();
        if (file != null && file.exists()) {
            data.putString(FILE_PATH, file.getPath());
            message.what = PROCESS_SUCCESS;
        } else {
            data.putString(MESSAGE, "文件不存在");
            message.what = PROCESS_ERROR;
        }
        message.setData(data);
        getHandler().sendMessage(message);
    }

    /**
     * The handler is static and holds the thread through a WeakReference, so it keeps no strong
     * link to the thread.
     */
    static class StopHandler extends Handler {
        WeakReference<DecodeFileThread> encodeThread;
        DecodeFileCallback callback;

        public StopHandler(DecodeFileThread encodeThread,
                DecodeFileCallback callback) {
            this.encodeThread = new WeakReference<DecodeFileThread>(
                    encodeThread);
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message message) {
            DecodeFileThread thread = encodeThread.get();
            switch (message.what) {
            case PROCESS_SUCCESS:
                if (callback != null) {
                    callback.onDecodeComplete(getFile(message));
                }
                break;
            case PROCESS_ERROR:
                if (callback != null) {
                    // Falls back to a generic message when the error text is missing or empty.
                    callback.onError(TextUtils.isEmpty(getErrorInfo(message)) ? "解密文件异常"
                            : getErrorInfo(message));
                }
                break;

            default:
                break;
            }
            // Any single message ends the work: pending messages are dropped, the thread is
            // interrupted if alive, and the Looper is quit so run returns.
            removeCallbacksAndMessages(null);
            if (thread != null && thread.isAlive()) {
                thread.interrupt();
            }
            getLooper().quit();
            super.handleMessage(message);
        }

        private String getErrorInfo(Message message) {
            if (message == null) {
                return null;
            }
            Bundle data = message.getData();
            if (data == null) {
                return null;
            }
            return data.getString(MESSAGE);
        }

        private String getFile(Message message) {
            if (message == null) {
                return null;
            }
            Bundle data = message.getData();
            if (data == null) {
                return null;
            }
            return data.getString(FILE_PATH);
        }
    }
}
