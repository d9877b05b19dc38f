/*
 * Shows a member's scored practice task: it parses the task item from the fragment arguments,
 * loads the stave image, fills the score panel and the optional comment text, and plays two
 * recordings, the member's practice and an optional spoken comment. Each recording has its own
 * MediaPlayer, but both share mTickHandler, which polls recordPlayer's position on 100 ms
 * boundaries, and mWakeHandler, which releases a screen wake lock 10 s after playback ends.
 * Starting the comment stops a playing practice recording, and starting the practice pauses a
 * playing comment. pause() stops both players, clears both handlers and releases the lock, and
 * onDestroy releases both players.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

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
import com.nornerel.music.util.ArrayUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.view.ListPlayerButton;
import com.nornerel.music.widget.AudioPlayerView;
import com.nornerel.music.widget.ListPlayerView;
import com.nornerel.music.widget.score.ScoreItem;
import com.nornerel.music.widget.score.ScorePanelBannerView;

import java.io.IOException;
import java.util.List;

public class ClubMemberTrainedScoredFragment extends ClubMemberTrainingFragmentInterface {

    @BindView(R.id.yi_stave)
    SimpleDraweeView staveImage;

    @BindView(R.id.yi_record_play)
    AudioPlayerView recordPlayerView;

    @BindView(R.id.yi_score)
    ScorePanelBannerView scorePanelBannerView;

    @BindView(R.id.widget_comment_content)
    TextView commentView;

    @BindView(R.id.widget_comment_player)
    ListPlayerView commentAudioPlayerView;

    /**
     * Set in parserParams; initWidgets reads getTrack() and getPractice() from it unchecked, so
     * parsing must happen before widgets are set up.
     */
    private ClubTaskDetaiItem taskDetaiItem;

    /**
     * Created in every initWidgets call and reused for each play through reset().
     */
    private MediaPlayer recordPlayer;
    /**
     * Created only when the evaluation has a comment record; otherwise it stays null, which is why
     * every use checks for null.
     */
    private MediaPlayer commentPlayer;

    /**
     * UPGRADE is handled by mTickHandler to refresh progress; WAKE_UNLOCK is handled by
     * mWakeHandler to drop the wake lock.
     */
    public static final int MESSAGE_WHAT_UPGRADE = 1;
    public static final int MESSAGE_WHAT_WAKE_UNLOCK = 2;
    /**
     * Created lazily by acquireWakeLock and set back to null by releaseWakeLock, so each release
     * leads to a fresh lock on the next acquire.
     */
    private PowerManager.WakeLock mWakeLock = null;

    @Override
    protected void parserParams(Bundle args) {
        super.parserParams(args);
        // The task arrives as a JSON string under the key "args.item_model".
        taskDetaiItem = JSON.parseObject(args.getString("args.item_model"),
                ClubTaskDetaiItem.class);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();

        // The image width is the screen width minus 15 dp on each side: for example, 1080 px at
        // density 3 gives 1080 - 3*15*2 = 990.
        FrescoUtils.setControllerListener(staveImage,
                UPanHelper.getInstance().getLargeImageUrl(taskDetaiItem.getTrack().getStave()),
                (int) (AppStructure.getInstance().getScreenWidth() - AppStructure.getInstance()
                        .getScreenDensity() * 15 * 2));

        if (taskDetaiItem.getEvaluate() == null) {
            scorePanelBannerView.setVisibility(View.GONE);
        } else {
            // scoreDetail is a comma-separated list of integers, so "90,85,70" yields three
            // scores.
            String socreDetails[] = ArrayUtils.getArray(taskDetaiItem.getEvaluate()
                    .getScoreDetail(), ",");
            List<ScoreItem> scoreItems = scorePanelBannerView.getInitScoreItems();
            // Bounded by both lengths, so extra scores are ignored and extra panel items keep
            // their initial score; a non-numeric entry makes Integer.valueOf throw
            // NumberFormatException.
            for (int index = 0; index < scoreItems.size() && index < socreDetails.length; index++) {
                scoreItems.get(index).setScore(Integer.valueOf(socreDetails[index]));
            }
            scorePanelBannerView.setData(scoreItems, taskDetaiItem.getEvaluate().getTotalScore(),
                    taskDetaiItem.getEvaluate().getLevel());
            scorePanelBannerView.setVisibility(View.VISIBLE);
        }

        if (taskDetaiItem.getEvaluate() != null && !TextUtils.isEmpty(taskDetaiItem.getEvaluate().getText())) {
            commentView.setText(taskDetaiItem.getEvaluate().getText());
            commentView.setVisibility(View.VISIBLE);
        } else {
            commentView.setVisibility(View.GONE);
        }

        if (taskDetaiItem.getEvaluate() != null && !TextUtils.isEmpty(taskDetaiItem.getEvaluate().getRecord())) {
            commentPlayer = new MediaPlayer();
            commentPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            commentPlayer.setOnCompletionListener(onCommentCompletionListener);
            commentPlayer.setOnPreparedListener(onCommentPreparedListener);
            commentAudioPlayerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != commentPlayer) {
                        // Only the playing and stopped states are handled; a click in any other
                        // state does nothing.
                        switch (commentAudioPlayerView.getState()) {
                            case STATE_PLAYING:
                                commentAudioPlayerView.pause();
                                commentPlayer.pause();
                                break;
                            case STATE_STOP:
                                // Stopping the practice playback keeps the two recordings from
                                // sounding at once.
                                if (null != recordPlayer && recordPlayer.isPlaying()) {
                                    recordPlayer.stop();
                                    recordPlayerView.setAudioViewReset();
                                }
                                try {
                                    commentAudioPlayerView.buffering();
                                    // reset returns the player to idle so setDataSource is
                                    // accepted again after an earlier play.
                                    commentPlayer.reset();
                                    commentPlayer.setDataSource(ConfigCache.getInstance()
                                            .getConfig()
                                            .getPrefix()
                                            + taskDetaiItem.getEvaluate().getRecord());
                                    // Playback begins only in onCommentPreparedListener once
                                    // preparation finishes.
                                    commentPlayer.prepareAsync();
                                    acquireWakeLock();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    toastMessage("音频异常");
                                    commentAudioPlayerView.stop();
                                }
                                break;
                        }
                    }
                }
            });

            // The stored duration is in seconds: 12 becomes 12000 ms until the prepared player
            // reports its real length.
            commentAudioPlayerView.setDuration(taskDetaiItem.getEvaluate().getDuration() * 1000);
            commentAudioPlayerView.setState(ListPlayerButton.PlayerState.STATE_STOP);
            commentAudioPlayerView.setVisibility(View.VISIBLE);
        } else {
            commentAudioPlayerView.setVisibility(View.GONE);
        }

        recordPlayer = new MediaPlayer();
        recordPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        recordPlayer.setOnCompletionListener(onCompletionListener);
        recordPlayer.setOnPreparedListener(onPreparedListener);

        // This is only a placeholder length; onPreparedListener replaces it with mp.getDuration().
        recordPlayerView.setInitDuration(taskDetaiItem.getPractice().getDuration());
        recordPlayerView.setAudioPlayListener(audioPlayListener);
    }

    /**
     * Runs after prepareAsync from onAudioPrepare. It marks the view prepared, sets the real
     * duration, starts playback and starts the tick loop.
     */
    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            recordPlayerView.setAudioViewStart();

            recordPlayerView.setPrepared(true);
            recordPlayerView.setDuration(mp.getDuration());
            recordPlayer.start();
            // The first tick runs at once, and the handler then reschedules itself.
            mTickHandler.sendEmptyMessage(MESSAGE_WHAT_UPGRADE);
        }
    };

    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            recordPlayerView.setAudioViewPause();
            recordPlayerView.onCompletion();
            // Keeps the screen on for 10 s after the end; any later acquireWakeLock cancels this
            // pending release.
            mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10 * 1000);
        }
    };

    private MediaPlayer.OnPreparedListener onCommentPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            commentAudioPlayerView.play();
            commentAudioPlayerView.setDuration(mp.getDuration());
            if (null != commentPlayer) {
                commentPlayer.start();
            }

            mTickHandler.sendEmptyMessage(MESSAGE_WHAT_UPGRADE);
        }
    };

    private MediaPlayer.OnCompletionListener onCommentCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            commentAudioPlayerView.stop();
            mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10 * 1000);
        }
    };

    /**
     * Callbacks from recordPlayerView. Prepare loads and plays from scratch, Start resumes a
     * prepared player, Pause and a drag in progress stop the ticks, and a finished drag seeks and
     * resumes.
     */
    private AudioPlayerView.AudioPlayListener audioPlayListener = new AudioPlayerView.AudioPlayListener() {

        @Override
        public void onAudioPrepare() {
            // The comment is paused, not stopped, so the practice recording plays alone.
            if (null != commentPlayer && commentPlayer.isPlaying()) {
                commentPlayer.pause();
                commentAudioPlayerView.pause();
            }
            try {
                recordPlayer.reset();
                recordPlayer.setDataSource(ConfigCache.getInstance().getConfig().getPrefix()
                        + taskDetaiItem.getPractice().getRecord());
                recordPlayer.prepareAsync();
                recordPlayerView.setAudioViewPrepare();

                // Reached only if setDataSource succeeded; on an IOException only a toast appears
                // and no lock is taken.
                acquireWakeLock();
            } catch (IOException e) {
                toastMessage("音频文件出错！");
            }
        }

        @Override
        public void onAudioStart() {
            if (null != commentPlayer && commentPlayer.isPlaying()) {
                commentPlayer.pause();
                commentAudioPlayerView.pause();
            }
            // Assumes the player is already prepared by an earlier onAudioPrepare.
            recordPlayer.start();
            mTickHandler.sendEmptyMessage(MESSAGE_WHAT_UPGRADE);
        }

        @Override
        public void onAudioPause() {
            if (null != recordPlayer && recordPlayer.isPlaying()) {
                recordPlayer.pause();
            }
            // Passing null removes every pending tick, so progress stops updating until a new
            // UPGRADE is sent.
            mTickHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onProgressChanging(long progress) {
            if (null != recordPlayer && recordPlayer.isPlaying()) {
                // Playback is held while the user drags, so the progress updates do not fight the
                // drag.
                recordPlayer.pause();
            }
            mTickHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onProgressChanged(long progress) {
            if (null != recordPlayer) {
                // Progress is in milliseconds and is narrowed to int for seekTo.
                recordPlayer.seekTo((int) progress);
                recordPlayer.start();
            }
            mTickHandler.sendEmptyMessage(MESSAGE_WHAT_UPGRADE);
        }
    };

    private Handler mTickHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_WHAT_UPGRADE:
                    // Ticks keep rescheduling while the view is not playing but update nothing;
                    // only removeCallbacksAndMessages stops the loop.
                    if (null != recordPlayer && null != recordPlayerView
                            && recordPlayerView.isPlaying()) {
                        recordPlayerView.updateProgress(recordPlayer.getCurrentPosition());
                    }
                    // schedule the next tick on the next 100 ms boundary
                    if (null != mTickHandler) {
                        // For example, at uptime 12345 ms: 12345 % 100 = 45, so the next tick is
                        // at 12345 + 55 = 12400; at exactly 12400 the full 100 is added.
                        mTickHandler.sendEmptyMessageAtTime(MESSAGE_WHAT_UPGRADE,
                                SystemClock.uptimeMillis() + (100 - SystemClock.uptimeMillis() % 100));
                    }
                    break;
            }
        }
    };

    /**
     * Handles only the delayed lock release sent by the two completion listeners.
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

    /**
     * Creates a screen-bright lock once and makes it non-reference-counted, so any number of
     * acquires is undone by a single release. A pending delayed release is cancelled first so the
     * new playback keeps the screen on.
     */
    private void acquireWakeLock() {
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getContext().getSystemService(
                    Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                    "SmsSyncService.sync() wakelock.");
            mWakeLock.setReferenceCounted(false);
        }
        mWakeHandler.removeMessages(MESSAGE_WHAT_WAKE_UNLOCK);
        mWakeLock.acquire();
    }

    /**
     * The lock is released only if it is held, then discarded, so a later acquire builds a new
     * one.
     */
    private void releaseWakeLock() {
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            mWakeLock = null;
        }
    }

    /**
     * Leaves both players stopped or idle; the next play path calls reset before setDataSource, so
     * both states are accepted. Both handlers are cleared so no tick or delayed release fires
     * afterwards, and the lock is released at once.
     */
    @Override
    public void pause() {
        if (null != recordPlayer && recordPlayer.isPlaying()) {
            recordPlayer.stop();
        } else if (null != recordPlayer) {
            // reset also cancels a prepareAsync that has not yet finished.
            recordPlayer.reset();
        }
        if (null != recordPlayerView) {
            recordPlayerView.setAudioViewReset();
        }
        if (null != commentPlayer && commentPlayer.isPlaying()) {
            commentPlayer.stop();
        } else if (null != commentPlayer) {
            commentPlayer.reset();
        }
        if (null != commentAudioPlayerView) {
            commentAudioPlayerView.stop();
        }
        mTickHandler.removeCallbacksAndMessages(null);
        mWakeHandler.removeCallbacksAndMessages(null);
        releaseWakeLock();
    }

    @Override
    public void onPause() {
        // Playback and the wake lock are stopped before the fragment finishes pausing.
        pause();
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // After release the players cannot be used again, although the fields still reference
        // them.
        if (null != recordPlayer) {
            recordPlayer.release();
        }
        if (null != commentPlayer) {
            commentPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    protected int getContentView() {
        // The layout must contain all five ids bound above, or binding fails.
        return R.layout.fragment_club_member_training_scored;
    }
}
