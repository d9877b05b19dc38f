/*
 * Plays back a member's recorded practice audio under a stave image, for a task that has a
 * practice recording but no evaluation. The AudioPlayerView drives one MediaPlayer through its
 * listener: prepare loads the recording asynchronously, the prepared callback starts playback, and
 * pause, seek and drag events stop, seek or resume it. A tick handler reschedules itself every 100
 * ms to push the current position into the view. A screen-bright wake lock is held from prepare
 * until ten seconds after completion, or until pause. parserParams must run before initWidgets,
 * because the widgets read the parsed task item.
 */
package com.nornerel.music.fragment.club.solfege;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.data.entity.club.ClubTaskDetaiItem;
import com.nornerel.music.fragment.club.ClubMemberTrainingFragmentInterface;
import com.nornerel.music.helper.image.FrescoUtils;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.util.Logger;
import com.nornerel.music.widget.AudioPlayerView;

import java.io.IOException;

public class ClubMemberTrainingNotScoredFragment extends ClubMemberTrainingFragmentInterface {
    /**
     * Each message code goes to its own handler, so clearing the tick handler's queue never drops
     * a pending wake-unlock message.
     */
    public static final int MESSAGE_WHAT_UPGRADE = 1;
    public static final int MESSAGE_WHAT_WAKE_UNLOCK = 2;
    @BindView(R.id.yi_stave)
    SimpleDraweeView staveImage;
    @BindView(R.id.widget_record_player)
    AudioPlayerView playerView;
    private ClubTaskDetaiItem taskDetaiItem;
    private PowerManager.WakeLock mWakeLock = null;
    private MediaPlayer mediaPlayer;
    /**
     * Runs once prepareAsync from onAudioPrepare finishes; it starts playback straight away and
     * starts the tick loop, which then keeps rescheduling itself.
     */
    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            playerView.setAudioViewStart();
            playerView.setPrepared(true);
            playerView.setDuration(mp.getDuration());
            mediaPlayer.start();
            mTickHandler.sendEmptyMessage(MESSAGE_WHAT_UPGRADE);
        }
    };
    /**
     * On a natural end the view is switched to paused and told playback completed. The wake lock
     * is kept for 10000 ms more and then released by mWakeHandler, unless a new prepare removes
     * that message first. The tick loop keeps running here, but it only updates the view while the
     * view reports playing.
     */
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            playerView.setAudioViewPause();
            playerView.onCompletion();
            mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10000);
        }
    };
    private AudioPlayerView.AudioPlayListener audioPlayListener = new AudioPlayerView.AudioPlayListener() {
        @Override
        public void onAudioPrepare() {
            try {
                // reset returns the player to idle from any state (playing, stopped or
                // mid-prepare), which setDataSource requires; the source is the config prefix
                // joined with the practice record path.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(ConfigCache.getInstance()
                        .getConfig()
                        .getPrefix() + taskDetaiItem.getPractice()
                        .getRecord());
                // prepareAsync returns at once and playback begins in onPreparedListener. If
                // setDataSource throws, a toast is shown and no wake lock is taken, because
                // acquireWakeLock comes after it.
                mediaPlayer.prepareAsync();
                playerView.setAudioViewPrepare();
                acquireWakeLock();
            } catch (IOException e) {
                toastMessage("音频文件出错！");
            }
        }

        @Override
        public void onAudioStart() {
            // Resuming after a pause needs the player to still be prepared; it also restarts the
            // tick loop that onAudioPause cleared.
            mediaPlayer.start();
            mTickHandler.sendEmptyMessage(MESSAGE_WHAT_UPGRADE);
        }

        @Override
        public void onAudioPause() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            // Clearing every queued message is what stops the self-rescheduling tick loop.
            mTickHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onProgressChanged(long value) {
            if (mediaPlayer != null) {
                // seekTo takes int milliseconds, so the long value is narrowed. Playback then
                // resumes at the new position, even if it was paused during the drag.
                mediaPlayer.seekTo((int) value);
                mediaPlayer.start();
            }
            mTickHandler.sendEmptyMessage(MESSAGE_WHAT_UPGRADE);
        }

        @Override
        public void onProgressChanging(long value) {
            // While the user drags, playback and the tick loop are halted so position updates do
            // not move the bar under the finger; onProgressChanged resumes both.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            mTickHandler.removeCallbacksAndMessages(null);
        }
    };
    /**
     * 定时器
     */
    private Handler mTickHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_WHAT_UPGRADE:
                    // The position is pushed only while the view reports playing, but the loop
                    // reschedules itself either way until its messages are cleared.
                    if (mediaPlayer != null && playerView != null && playerView.isPlaying()) {
                        playerView.updateProgress(mediaPlayer.getCurrentPosition());
                    }
                    // The next tick is aligned to the next 100 ms boundary of uptime: at uptime
                    // 12345 it is 12345 + 100 - 45 = 12400, so ticks land on round tenths instead
                    // of drifting.
                    if (mTickHandler != null) {
                        // 再次调用自己
                        mTickHandler.sendEmptyMessageAtTime(MESSAGE_WHAT_UPGRADE,
                                (SystemClock.uptimeMillis() + (1000 / 10) - SystemClock.uptimeMillis() % (1000 / 10)));
                    }
                    break;
            }
        }
    };
    /**
     * A separate handler lets the delayed unlock survive the removeCallbacksAndMessages(null)
     * calls made on mTickHandler.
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

    @Override
    protected void parserParams(Bundle params) {
        super.parserParams(params);
        // This is the JSON the pager puts under ARGS_MODEL. initWidgets expects it to hold a track
        // with a stave, and a practice with a record and a duration.
        taskDetaiItem = JSON.parseObject(params.getString(ClubMemberTrainingPagerFragment.ARGS_MODEL),
                ClubTaskDetaiItem.class);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // The stave image width is the screen width less 15 dp on each side, converted with
        // density: a 1080 px screen at density 3 gives 1080 - 2*15*3 = 990.
        FrescoUtils.setControllerListener(staveImage,
                UPanHelper.getInstance()
                        .getLargeImageUrl(taskDetaiItem.getTrack()
                                .getStave()), (int) (AppStructure.getInstance()
                        .getScreenWidth() - 15 * 2 * AppStructure.getInstance()
                        .getScreenDensity()));
        // One MediaPlayer serves the fragment's whole lifetime; it is reset before each prepare
        // and released only in onDestroy.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(onCompletionListener);
        mediaPlayer.setOnPreparedListener(onPreparedListener);
        playerView.setAudioPlayListener(audioPlayListener);
        // The stored practice duration is shown before anything is prepared; onPreparedListener
        // later replaces it with the player's measured duration.
        playerView.setInitDuration(taskDetaiItem.getPractice()
                .getDuration());
    }

    /**
     * The lock is created lazily and is not reference counted, so a single release undoes any
     * number of acquire calls.
     */
    private void acquireWakeLock() {
        if (null == mWakeLock) {
            PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SmsSyncService.sync() wakelock.");
            mWakeLock.setReferenceCounted(false);
        }
        // Cancels a delayed unlock left by an earlier completion, so it cannot release the lock
        // during the new playback.
        mWakeHandler.removeMessages(MESSAGE_WHAT_WAKE_UNLOCK);
        mWakeLock.acquire();
    }

    /**
     * Dropping the reference after release makes the next acquire build a fresh lock.
     */
    private void releaseWakeLock() {
        if (null != mWakeLock) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            mWakeLock = null;
        }
    }

    @Override
    public void onPause() {
        // Stops audio before the fragment leaves the foreground; the pager also calls pause() on
        // its current child.
        pause();
        super.onPause();
    }

    @Override
    public void pause() {
        // A stopped or reset MediaPlayer cannot start again without a new prepare, so the next
        // play has to go through onAudioPrepare.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        } else if (mediaPlayer != null) {
            // reset also cancels a prepareAsync that has not yet finished.
            mediaPlayer.reset();
        }
        if (playerView != null) {
            playerView.setAudioViewReset();
        }
        // Ends the tick loop and frees the wake lock at once, instead of waiting for the
        // ten-second delayed release.
        mTickHandler.removeCallbacksAndMessages(null);
        releaseWakeLock();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // After release the player must not be used again, so release happens only here, at the
        // end of the fragment's life.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_club_member_training_no_score;
    }
}
