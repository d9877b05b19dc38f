/*
 * Delivers progress updates to a UIProgressListener on the Android main thread. A sender posts a
 * Message whose what is UPDATE, START or FINISH and whose obj is a ProgressModel. handleMessage
 * unpacks the model and calls the matching abstract hook, which a subclass implements. The
 * listener is held only weakly, so once it has been garbage-collected these messages are dropped
 * and no hook is called.
 */
package com.nornerel.music.helper.okhttp.listener.impl.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nornerel.music.helper.okhttp.listener.impl.UIProgressListener;
import com.nornerel.music.helper.okhttp.listener.impl.model.ProgressModel;

import java.lang.ref.WeakReference;

/**
 * description：在handler里面切换UI线程
 */
public abstract class ProgressHandler extends Handler {

    /**
     * The message codes are UPDATE 1, START 2 and FINISH 3; any other what value falls through to
     * the base Handler.
     */
    public static final int UPDATE = 0x01;
    public static final int START = UPDATE + 1;
    public static final int FINISH = UPDATE + 2;

    /**
     * Held weakly so that this handler does not keep the listener reachable.
     */
    private final WeakReference<UIProgressListener> mUIProgressListenerWeakReference;

    public ProgressHandler(UIProgressListener listener) {
        // Because the handler is bound to the main looper, the hooks run on the UI thread
        // whichever thread sent the message.
        super(Looper.getMainLooper());
        this.mUIProgressListenerWeakReference = new WeakReference<UIProgressListener>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case UPDATE:
            UIProgressListener onProgressUpdate = mUIProgressListenerWeakReference.get();
            if (onProgressUpdate != null) {
                // Every UPDATE, START or FINISH message must carry a ProgressModel in obj; any
                // other object type throws a ClassCastException at these casts.
                ProgressModel progressModel = (ProgressModel) msg.obj;
                progress(onProgressUpdate, progressModel.getCurrentBytes(), progressModel
                        .getContentLength(), progressModel.isDone());
            }
            break;
        case START:
            UIProgressListener onProgressStart = mUIProgressListenerWeakReference.get();
            if (onProgressStart != null) {
                ProgressModel startProgressModel = (ProgressModel) msg.obj;
                start(onProgressStart, startProgressModel.getCurrentBytes(), startProgressModel
                        .getContentLength(), startProgressModel.isDone());
            }
            break;
        case FINISH:
            UIProgressListener onProgressFinish = mUIProgressListenerWeakReference.get();
            if (onProgressFinish != null) {
                ProgressModel finishProgressModel = (ProgressModel) msg.obj;
                finish(onProgressFinish, finishProgressModel.getCurrentBytes(), finishProgressModel
                        .getContentLength(), finishProgressModel.isDone());
            }
            break;
        default:
            super.handleMessage(msg);
        }
    }

    public abstract void finish(UIProgressListener listener, long currentBytes,
            long totalBytes, boolean done);

    public abstract void start(UIProgressListener listener, long currentBytes,
            long totalBytes, boolean done);

    public abstract void progress(UIProgressListener listener, long currentBytes,
            long totalBytes, boolean done);

}
