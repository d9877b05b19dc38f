/*
 * Turns onProgress calls, which may arrive on a network thread, into Messages carrying a
 * ProgressModel. These are posted to a UIHandler that calls onUIStart, onUIProgress and
 * onUIFinish. The first call sends START before its UPDATE, every call sends UPDATE, and a call
 * with done set also sends FINISH after its UPDATE. Because all messages go through one handler,
 * the callbacks run in the order they were sent.
 */
package com.nornerel.music.helper.okhttp.listener.impl;

import android.os.Message;

import com.nornerel.music.helper.okhttp.listener.ProgressListener;
import com.nornerel.music.helper.okhttp.listener.impl.handler.ProgressHandler;
import com.nornerel.music.helper.okhttp.listener.impl.model.ProgressModel;

/**
 * Progress listener whose callbacks run on the UI thread: onProgress may be called from any
 * thread and is forwarded through a ProgressHandler on the main looper.
 */
public abstract class UIProgressListener implements ProgressListener {

    /**
     * Set on the first onProgress and never cleared, so each listener instance sends START only
     * once; reusing an instance for a second transfer sends no second START.
     */
    private boolean isFirst = false;

    /**
     * Each override forwards to the listener's matching onUI callback with the numbers taken from
     * the message.
     */
    private static class UIHandler extends ProgressHandler {

        UIHandler(UIProgressListener listener) {
            super(listener);
        }

        @Override
        public void start(UIProgressListener listener, long currentBytes, long totalBytes, boolean done) {
            listener.onUIStart(currentBytes, totalBytes, done);
        }

        @Override
        public void progress(UIProgressListener listener, long currentBytes, long totalBytes, boolean done) {
            listener.onUIProgress(currentBytes, totalBytes, done);
        }

        @Override
        public void finish(UIProgressListener listener, long currentBytes, long totalBytes, boolean done) {
            listener.onUIFinish(currentBytes, totalBytes, done);
        }
    }

    /**
     * Created together with the listener, so the handler exists before the first onProgress.
     */
    private final ProgressHandler mHandler = new UIHandler(this);

    @Override
    public void onProgress(long currentBytes, long contentLength, boolean done) {
        if (!isFirst) {
            isFirst = true;
            send(ProgressHandler.START, currentBytes, contentLength, done);
        }
        // If the very first report already has done set, three messages go out with the same
        // numbers: START, UPDATE, then FINISH.
        send(ProgressHandler.UPDATE, currentBytes, contentLength, done);
        if (done) {
            send(ProgressHandler.FINISH, currentBytes, contentLength, done);
        }
    }

    private void send(int what, long currentBytes, long contentLength, boolean done) {
        // Message.obtain takes a message from Android's shared pool instead of allocating a new
        // one for every report.
        Message message = Message.obtain();
        message.what = what;
        message.obj = new ProgressModel(currentBytes, contentLength, done);
        mHandler.sendMessage(message);
    }

    /**
     * Only onUIProgress must be implemented; onUIStart and onUIFinish do nothing unless
     * overridden.
     */
    public abstract void onUIProgress(long currentBytes, long contentLength, boolean done);

    public void onUIStart(long currentBytes, long contentLength, boolean done) {
    }

    public void onUIFinish(long currentBytes, long contentLength, boolean done) {
    }
}
