/*
 * Runs one shared SafeMediaPlayer as a bound Android service: clients get a Binder, give it a
 * source URL, then play, pause, stop or reset. A source is routed through the caching proxy and
 * prepared asynchronously, then started in onPrepared unless a stop came first. The prepared,
 * error and completion outcomes are posted on EventBus. Playback takes a screen-bright wake lock
 * that is let go through a delayed message to mWakeHandler, so the lock outlives each track by ten
 * seconds. The player is a static field, so a new service instance releases any player left over
 * from an earlier one.
 */
package com.nornerel.music.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import com.nornerel.music.AppStructure;
import com.nornerel.music.event.AudioServiceDataErrorEvent;
import com.nornerel.music.event.AudioServiceDataPreparedEvent;
import com.nornerel.music.event.AudioServicePlayCompletion;
import com.nornerel.music.helper.media.SafeMediaPlayer;
import com.nornerel.music.util.Logger;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

/**
 * 音频播放服务
 */
public class AudioPlayService extends Service implements Runnable,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    public static final int AUDIO_STATE_BUFFERING = 0;
    public static final int AUDIO_STATE_PLAY = 1;
    public static final int AUDIO_STATE_PAUSE = 2;
    public static final int AUDIO_STATE_STOP = 3;
    static final String TAG = "AudioPlayService";
    /**
     * A compile-time true, so setAudioSource always asks the proxy for a URL.
     */
    private static final boolean CACHE_ENABLED = true;

    /**
     * Static, so it outlives a single service instance; onCreate resets and releases any earlier
     * player before creating a new one, and onDestroy nulls it.
     */
    public static SafeMediaPlayer mAudioPlayer;

    AppStructure.HttpProxyCacheServer proxy;

    /**
     * isPrepared guards start and pause, which MediaPlayer rejects before preparation. isStopped
     * keeps onPrepared from starting playback, and keeps completion and error events from being
     * posted, after a client has stopped.
     */
    private boolean isPrepared = false;
    private boolean isStopped = false;
    private String audioSource;
    private PowerManager.WakeLock wakeLock = null;
    private String key;

    @Override
    public Binder onBind(Intent arg0) {
        // Every bind returns a new Binder, but all of them act on the same service fields and the
        // same static player.
        Logger.e("AudioPlayService::onBind", "创建音频服务通信");
        return new Binder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (mAudioPlayer != null) {
            mAudioPlayer.reset();
            mAudioPlayer.release();
            mAudioPlayer = null;
        }
        mAudioPlayer = new SafeMediaPlayer();
        mAudioPlayer.setOnPreparedListener(this);
        mAudioPlayer.setOnErrorListener(this);
        mAudioPlayer.setOnBufferingUpdateListener(this);
        mAudioPlayer.setOnCompletionListener(this);
        // The proxy is fetched once per service instance, and onDestroy shuts it down.
        proxy = AppStructure.getInstance().getProxy();
    }

    private void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // Created lazily and reused until releaseWakeLock drops the reference, after which the
            // next acquire builds a fresh lock.
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SmsSyncService.sync() wakelock.");
        }
        // the lock is reference counted and released only once, so take it only once
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        proxy.shutdown();
        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
            mAudioPlayer.release();
            mAudioPlayer = null;
        }

        if (mWakeHandler != null) {
            // Drops any queued unlock message so it cannot run after destruction; the lock itself
            // is released just below.
            mWakeHandler.removeCallbacksAndMessages(null);
        }

        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    private void setAudioSource(String audioSource) {
        if (TextUtils.isEmpty(audioSource))
            return;

        this.audioSource = audioSource;
        Logger.e("设置音频源:%s", audioSource);
        // Cancels an unlock queued by the previous track, so the lock is not let go while the new
        // source plays.
        mWakeHandler.removeMessages(MESSAGE_WHAT_WAKE_UNLOCK);
        try {
            // Any failure from reset is ignored, so setting the new source still goes ahead.
            mAudioPlayer.reset();
        } catch (Exception e) {
        }
        try {
            mAudioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            String audio = CACHE_ENABLED ? proxy.getProxyUrl(audioSource) : audioSource;
            // Cleared before the new source is set, so play and pause ignore it until onPrepared
            // marks it ready.
            isPrepared = false;
            mAudioPlayer.setDataSource(audio);
            // Returns at once; onPrepared or onError reports the outcome later.
            mAudioPlayer.prepareAsync();
        } catch (IOException e) {
            Logger.e("音频源设置失败:%s", e.getMessage());
            EventBus.getDefault().post(new AudioServiceDataErrorEvent());
            // A source that cannot be set reports an error event, and the wake lock is released
            // 10000 ms later.
            mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10000);
        }
        // Taken whether or not the source was set. It is let go by the delayed unlock message from
        // completion, error, reset or a failed source, or in onDestroy.
        acquireWakeLock();
    }

    @Override
    public void run() {
        Logger.e(TAG, "running");
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.e(TAG, "onCompletion");
        // A completion after an explicit stop is not reported, but the delayed unlock is queued
        // either way.
        if (!isStopped) {
            EventBus.getDefault().post(new AudioServicePlayCompletion());
        }

        if (mWakeHandler != null) {
            mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10000);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Logger.e("音频缓冲", String.valueOf(percent));
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.e("AudioPlayService::onError", "音频缓冲失败");
        if (!isStopped) {
            EventBus.getDefault().post(new AudioServiceDataErrorEvent());
        }
        if (mWakeHandler != null) {
            mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10000);
        }
        // Returning false makes MediaPlayer also call onCompletion, so an error that happens while
        // not stopped produces both an error event and a completion event.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.e("AudioPlayService::onPrepared", "音频缓冲完成");
        if (!isStopped) {
            // If a stop arrived during preparation, isPrepared stays false, so a later play does
            // nothing until a new source is set.
            isPrepared = true;
            mAudioPlayer.start();
            EventBus.getDefault().post(new AudioServiceDataPreparedEvent());
        }
    }

    /**
     * 通信
     *
     */
    public class Binder extends android.os.Binder {

        public void setSource(String source) {
            // Clears any key stored by the two-argument overload.
            key = null;
            mAudioPlayer.reset();
            setAudioSource(source);
            isStopped = false;
        }

        public void setSource(String source, String key) {
            // An empty source returns here before the key is stored or the player is reset. The
            // one-argument form instead resets first and only then lets setAudioSource ignore the
            // empty source.
            if (TextUtils.isEmpty(source))
                return;
            AudioPlayService.this.key = key;
            mAudioPlayer.reset();
            setAudioSource(source);
            isStopped = false;
        }

        public void play() {
            // Starts only a prepared player that is not already playing; otherwise the call just
            // clears isStopped.
            if (!mAudioPlayer.isPlaying() && isPrepared) {
                mAudioPlayer.start();
            }
            isStopped = false;
        }

        public void pause() {
            if (mAudioPlayer.isPlaying() && isPrepared) {
                mAudioPlayer.pause();
            }
            isStopped = false;
        }

        public void stop() {
            if (mAudioPlayer != null) {
                mAudioPlayer.stop();
                isStopped = true;
            }
            // A stopped MediaPlayer cannot start again without being re-prepared, so isPrepared is
            // cleared even when the player is null.
            isPrepared = false;
        }

        public void reset() {
            mAudioPlayer.stop();
            mAudioPlayer.reset();
            isPrepared = false;
            // Clears the source and queues the lock release ten seconds later, matching completion
            // and error.
            audioSource = null;
            if (mWakeHandler != null) {
                mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10000);
            }
        }

        public boolean isPrepared() {
            return isPrepared;
        }
    }

    public static final int MESSAGE_WHAT_WAKE_UNLOCK = 1;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service. It
     * only releases the wake lock when MESSAGE_WHAT_WAKE_UNLOCK arrives, so queuing and removing
     * that message controls the lock's lifetime.
     */
    private Handler mWakeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_WHAT_WAKE_UNLOCK:
                    Logger.i("MESSAGE_WHAT_WAKE_UNLOCK", "release wake_lock");
                    releaseWakeLock();
                    break;
            }
        }
    };
}
