/*
 * Wraps MediaPlayer so that calls needing a prepared player are skipped or return 0 until
 * onPrepared has fired, tracked by its own isPrepared and isPlaying flags. It registers itself as
 * MediaPlayer's prepared listener and forwards to the caller's listener. While playing, it posts a
 * handler message every 100 ms to report the current position. setDataSource, reset and release
 * clear both flags, so preparation must finish again before playback calls take effect.
 */
package com.nornerel.music.helper.media;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import com.nornerel.music.util.Logger;

import java.io.IOException;

/**
 * <p>
 * 主要是解决多媒体实时查询进度问题.
 * </p>
 */
public class SafeMediaPlayer extends MediaPlayer implements MediaPlayer.OnPreparedListener {

    private static final String TAG = "SafeMediaPlayer";
    private static final int MSG_MEDIA_QUREY_PROGRESS = 1;

    private boolean isPrepared = false;
    /**
     * start sets this true even before preparation, but onPrepared resets it to false, so a start
     * issued early must be repeated after preparing.
     */
    private boolean isPlaying = false;
    private OnMediaPlayProgressChanged onMediaPlayProgressChanged;
    private OnPreparedListener preparedListener;
    private String resource;
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the player, so
     * progress callbacks run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == MSG_MEDIA_QUREY_PROGRESS) {
                if (onMediaPlayProgressChanged != null) {
                    onMediaPlayProgressChanged.onProgressChanged(getCurrentPosition());
                    if (isPlaying()) {
                        // Re-posts itself every 100 ms while isPlaying() holds. After pause, stop
                        // or completion the loop ends until start posts a new message.
                        sendEmptyMessageDelayed(MSG_MEDIA_QUREY_PROGRESS, 100);
                    }
                }
            }
        }
    };

    public SafeMediaPlayer() {
        super();   // 这个自然是引用父类的构造方法了，当然也可以省略
        // Calls super directly because this class's setOnPreparedListener only stores the caller's
        // listener. That way onPrepared sets isPrepared before forwarding.
        super.setOnPreparedListener(this);
    }

    @Override
    public boolean isPlaying() {
        // && short-circuits, so super.isPlaying is reached only after preparation and a start.
        return isPrepared && isPlaying && super.isPlaying();
    }

    @Override
    public int getDuration() {
        Logger.d(TAG, isPrepared ? "prepared" : "not prepared");
        return isPrepared ? super.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return isPrepared ? super.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int msec) {
        if (isPrepared)
            super.seekTo(msec);
    }

    @Override
    public void start() {
        if (isPrepared)
            super.start();
        isPlaying = true;
        if (mHandler != null && onMediaPlayProgressChanged != null) {
            // Removing pending messages before sending keeps a single polling loop even if start
            // is called repeatedly.
            mHandler.removeMessages(MSG_MEDIA_QUREY_PROGRESS);
            mHandler.sendEmptyMessage(MSG_MEDIA_QUREY_PROGRESS);
        }
    }

    @Override
    public void pause() {
        if (isPrepared)
            super.pause();
        isPlaying = false;
    }

    @Override
    public void stop() {
        if (isPrepared)
            super.stop();
        isPlaying = false;
    }

    @Override
    public void reset() {
        try{
            isPrepared = false;
            isPlaying = false;
            // The flags are cleared before super.reset, so they read false even if reset throws.
            // The exception is then ignored.
            super.reset();
        } catch(Exception e) {
            
        }
    }

    @Override
    public void release() {
        isPrepared = false;
        isPlaying = false;
        resource = null;
        super.release();
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        isPrepared = false;
        isPlaying = false;
        // The flags are cleared first. resource is recorded only if super.setDataSource does not
        // throw.
        super.setDataSource(path);
        resource = path;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // isPlaying is forced false here, so playback begins only with a start() after
        // preparation.
        isPrepared = true;
        isPlaying = false;
        if (preparedListener != null) {
            preparedListener.onPrepared(mp);
        }
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        // Stores the listener without registering it, so this object stays MediaPlayer's
        // registered listener.
        preparedListener = listener;
    }

    public interface OnMediaPlayProgressChanged {
        void onProgressChanged(long position);
    }

    public boolean isPrepared() {
        return isPrepared;
    }

    public String getResource() {
        return resource;
    }

    public void setOnMediaPlayProgressChanged(OnMediaPlayProgressChanged onMediaPlayProgressChanged) {
        this.onMediaPlayProgressChanged = onMediaPlayProgressChanged;
    }
}
