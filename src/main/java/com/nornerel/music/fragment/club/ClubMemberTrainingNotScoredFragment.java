/*
 * Shows the member's submitted practice: a stave image and a player for the recorded audio.
 * AudioPlayerView events drive a single MediaPlayer through the listener. A tap on play resets,
 * loads and prepares the record URL asynchronously, and onPrepared then starts playback. While
 * audio plays, mTickHandler reposts itself to push the current position into the view. A screen
 * wake lock is taken when preparing starts. It is dropped ten seconds after completion, or at once
 * on pause. pause() is the common stop path, used by onPause and by the parent pager.
 */
package com.nornerel.music.fragment.club;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;

import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.data.entity.club.ClubTaskDetaiItem;
import com.nornerel.music.helper.image.FrescoUtils;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.util.Logger;
import com.nornerel.music.widget.AudioPlayerView;

import java.io.IOException;

public class ClubMemberTrainingNotScoredFragment extends ClubMemberTrainingFragmentInterface {

    /**
     * What value of the self-rescheduling progress tick that runs on mTickHandler.
     */
    public static final int MESSAGE_WHAT_UPGRADE = 0x1;

    /**
     * What value of the delayed message that makes mWakeHandler release the wake lock.
     */
    public static final int MESSAGE_WHAT_WAKE_UNLOCK = 0x2;

    /**
     * Parsed from the arguments. The practice supplies the record path and initial duration, and
     * the track supplies the stave image.
     */
    private ClubTaskDetaiItem taskDetaiItem;

    @InjectView(R.id.yi_stave)
    SimpleDraweeView staveImage;

    @InjectView(R.id.widget_record_player)
    AudioPlayerView playerView;

    /**
     * Created lazily in acquireWakeLock and nulled on release, so every release forces a fresh
     * lock on the next acquire.
     */
    private PowerManager.WakeLock mWakeLock = null;

    private MediaPlayer mediaPlayer;

    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(final MediaPlayer mp) {
            // Runs once prepareAsync finishes. It marks the view ready, gives it the real
            // duration, then starts audio and the progress ticks.
            playerView.setAudioViewStart();
            playerView.setPrepared(true);
            playerView.setDuration(mp.getDuration());
            mediaPlayer.start();
            mTickHandler.sendEmptyMessage(MESSAGE_WHAT_UPGRADE);
        }
    };

    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            playerView.setAudioViewPause();
            playerView.onCompletion();
            // Release is delayed ten seconds after completion. A replay that starts within that
            // window cancels the message in acquireWakeLock.
            mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10000);
        }
    };

    private AudioPlayerView.AudioPlayListener audioPlayListener = new AudioPlayerView.AudioPlayListener() {

        @Override
        public void onAudioPrepare() {
            try {
                // The player may already have played or been stopped. setDataSource is only legal
                // from the idle state, which reset restores.
                mediaPlayer.reset();
                // The URL is the configured prefix directly followed by the record path, with no
                // separator added.
                mediaPlayer.setDataSource(ConfigCache.getInstance().getConfig().getPrefix()
                        + taskDetaiItem.getPractice().getRecord());
                mediaPlayer.prepareAsync();
                // 准备播放
                playerView.setAudioViewPrepare();
                acquireWakeLock();
            } catch (IOException e) {
                // Only IOException is handled. The view has not been switched to its preparing
                // state at that point.
                toastMessage("音频文件出错！");
            }
        }

        @Override
        public void onAudioStart() {
            mediaPlayer.start();
            mTickHandler.sendEmptyMessage(MESSAGE_WHAT_UPGRADE);
        }

        @Override
        public void onAudioPause() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            mTickHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onProgressChanged(long progress) {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo((int) progress);
                mediaPlayer.start();
            }
            mTickHandler.sendEmptyMessage(MESSAGE_WHAT_UPGRADE);
        }

        @Override
        public void onProgressChanging(long progress) {
            // While the user drags, playback and ticks stop, so tick updates cannot move the
            // progress away from the finger.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            mTickHandler.removeCallbacksAndMessages(null);
        }
    };

    private Handler mTickHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_WHAT_UPGRADE) {
                // The view is only updated while it reports playing, but the loop keeps
                // rescheduling until removeCallbacksAndMessages stops it.
                if (mediaPlayer != null && playerView != null && playerView.isPlaying()) {
                    playerView.updateProgress(mediaPlayer.getCurrentPosition());
                }
                if (mTickHandler != null) {
                    // Aligns the next tick to a 100 ms boundary of uptime. For example, at 12345
                    // the next tick is at 12345 + 100 - 45 = 12400.
                    mTickHandler.sendEmptyMessageAtTime(MESSAGE_WHAT_UPGRADE,
                            SystemClock.uptimeMillis() + 100 - SystemClock.uptimeMillis() % 100);
                }
            }
        }
    };

    /**
     * Kept on its own handler so that clearing mTickHandler's queue on pause or seek does not
     * cancel a pending unlock.
     */
    private Handler mWakeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_WHAT_WAKE_UNLOCK) {
                Logger.i("MESSAGE_WHAT_WAKE_UNLOCK", "release wake_lock");
                releaseWakeLock();
            }
        }
    };

    @Override
    protected void parserParams(Bundle parameters) {
        super.parserParams(parameters);
        // Reads the same JSON model string that the pager puts under ARGS_MODEL.
        taskDetaiItem = JSON.parseObject(parameters.getString(ClubMemberTrainingPagerFragment.ARGS_MODEL),
                ClubTaskDetaiItem.class);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_club_member_training_no_score;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // The target width is the screen width minus 15 density units on each side. For example,
        // 1080 px at density 3 gives 1080 - 90 = 990.
        FrescoUtils.setControllerListener(staveImage,
                UPanHelper.getInstance().getLargeImageUrl(taskDetaiItem.getTrack().getStave()),
                (int) (AppStructure.getInstance().getScreenWidth() - AppStructure.getInstance().getScreenDensity() * 15 * 2));
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(onCompletionListener);
        mediaPlayer.setOnPreparedListener(onPreparedListener);
        playerView.setAudioPlayListener(audioPlayListener);
        // Shows the stored practice duration before any audio has been prepared.
        playerView.setInitDuration(taskDetaiItem.getPractice().getDuration());
    }

    private void acquireWakeLock() {
        if (mWakeLock == null) {
            PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                    "SmsSyncService.sync() wakelock.");
            // Because the lock is not reference counted, repeated acquires need only one release.
            mWakeLock.setReferenceCounted(false);
        }
        // Drops an unlock still pending from an earlier completion, so it cannot release the lock
        // during this playback.
        mWakeHandler.removeMessages(MESSAGE_WHAT_WAKE_UNLOCK);
        mWakeLock.acquire();
    }

    private void releaseWakeLock() {
        if (mWakeLock != null) {
            if (mWakeLock.isHeld())
                mWakeLock.release();
            mWakeLock = null;
        }
    }

    @Override
    public void onPause() {
        pause();
        super.onPause();
    }

    /**
     * Stops a playing player, or resets it otherwise, which also abandons an unfinished prepare.
     * The view is reset, ticks stop and the lock is freed. Playing again goes through
     * onAudioPrepare, which resets and prepares again.
     */
    @Override
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        } else if (mediaPlayer != null) {
            // reset also cancels a prepareAsync that has not yet finished.
            mediaPlayer.reset();
        }
        if (playerView != null) {
            playerView.setAudioViewReset();
        }
        mTickHandler.removeCallbacksAndMessages(null);
        releaseWakeLock();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // The player is released only here. After this it cannot be used again.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }
}
