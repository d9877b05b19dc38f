/*
 * A list item that shows one member's practice recording for a club task. Alongside it, the item
 * shows either an existing evaluation (scores, text and a recorded voice comment) or, when none
 * exists, a score panel and comment input for entering one. Two MediaPlayer instances, created
 * once in the constructor and reused across binds, play the practice record and the evaluation
 * voice comment. Starting either one stops the other, and a CommentRecordStartEvent from the event
 * bus stops both. The record player's position is pushed to its view by a self-rescheduling tick
 * handler, while a screen wake lock is held during playback and released by a second handler ten
 * seconds after audio stops, pauses, completes or fails.
 */
package com.nornerel.music.widget.club;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.data.entity.club.ClubTaskUserDetailItem;
import com.nornerel.music.event.CommentRecordStartEvent;
import com.nornerel.music.helper.permissions.OnPermissionGrantedCallback;
import com.nornerel.music.helper.permissions.OnRequestPermissionCallback;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.util.ArrayUtils;
import com.nornerel.music.util.InputMethodUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.view.ListPlayerButton;
import com.nornerel.music.view.MyScrollView;
import com.nornerel.music.view.PlayerButton;
import com.nornerel.music.widget.AudioPlayerView;
import com.nornerel.music.widget.ListPlayerView;
import com.nornerel.music.widget.cmt.CommentView;
import com.nornerel.music.widget.cmt.OnCommentActionListener;
import com.nornerel.music.widget.listitem.BaseListItem;
import com.nornerel.music.widget.score.ScoreItem;
import com.nornerel.music.widget.score.ScorePanel;
import com.nornerel.music.widget.score.ScorePanelBannerView;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements AudioPlayListener so the record view's play, pause and seek gestures drive
 * recordPlayer, and OnPermissionGrantedCallback so a granted permission reaches the comment panel.
 */
public class ClubMemberTraskTrackTrainingItemView extends BaseListItem<ClubTaskUserDetailItem> implements AudioPlayerView.AudioPlayListener, OnPermissionGrantedCallback {

    /**
     * Message codes for the two handlers: MESSAGE_WHAT_UPGRADE drives the progress tick on
     * mTickHandler, MESSAGE_WHAT_WAKE_UNLOCK the delayed wake-lock release on mWakeHandler.
     */
    public static final int MESSAGE_WHAT_UPGRADE = 1;
    public static final int MESSAGE_WHAT_WAKE_UNLOCK = 2;

    private CommentView commentView;
    private View containerView;
    private ClubMemberTrainingEmptyView emptyView;

    private MediaPlayer recordPlayer;
    private AudioPlayerView recordPlayView;

    private ListPlayerView commentPlayView;
    private MediaPlayer commentPlayer;

    private int commentMode = 0;

    private OnCommentActionListener onCommentActionListener;

    public ClubMemberTraskTrackTrainingItemView(Context context) {
        this(context, null);
    }

    public ClubMemberTraskTrackTrainingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClubMemberTraskTrackTrainingItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In edit mode (layout preview) no lookup or player creation happens, so both players stay
        // null there.
        if (!isInEditMode()) {
            emptyView = (ClubMemberTrainingEmptyView) viewFinder.getView(R.id.widget_empty_view);

            // Both players are created only here; release() nulls them and nothing recreates them,
            // so release must be the last use of this item.
            recordPlayer = new MediaPlayer();
            recordPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            commentPlayer = new MediaPlayer();
            commentPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        setBackgroundColor(Color.TRANSPARENT);
        if (!isInEditMode()) {
            // Finds the panels that the show* methods toggle and that bindData fills.
            emptyView = (ClubMemberTrainingEmptyView) viewFinder.getView(R.id.widget_empty_view);
            containerView = viewFinder.getView(R.id.widget_container);
            commentView = (CommentView) viewFinder.getView(R.id.widget_comment_panel);
        }
    }

    @Override
    protected int getWidgetLayout() {
        return R.layout.widget_club_task_member_training_detail_item;
    }

    @Override
    public void bindData(ClubTaskUserDetailItem data) {
        super.bindData(data);
        // Stops any audio and pending progress ticks left from the previous data before the view
        // is reused, then hides the keyboard for whatever view holds focus.
        pause();

        InputMethodUtils.hideMethod(getContext(), findFocus());

        // With null data the item keeps whatever the previous bind displayed; only the audio has
        // been stopped.
        if (null == data) {
            return;
        }

        if (null == viewFinder) {
            return;
        }

        SimpleDraweeView user_logo = (SimpleDraweeView) viewFinder.getView(R.id.widget_record_user_logo);
        user_logo.setImageURI(Uri.parse(UPanHelper.getInstance().getUserAvatarUrl(getData().getUserInfo().getAvatar())));
        viewFinder.setText(R.id.widget_record_user_name, getData().getUserInfo().getName());

        recordPlayView = (AudioPlayerView) viewFinder.getView(R.id.widget_record_player);
        // The record view is reset on every bind, but listeners and the initial duration are set
        // only when a practice exists. Seeking stays off until onPrepared has loaded this item's
        // record and knows its real length.
        recordPlayView.setAudioViewReset();
        if (getData().getPractice() != null) {
            recordPlayView.setInitDuration((getData().getPractice().getDuration()));
            recordPlayView.setSeekable(false);
            recordPlayView.setAudioPlayListener(this);
            recordPlayView.setPrepared(false);
            recordPlayer.setOnCompletionListener(recordPlayerOnCompletionListener);
            recordPlayer.setOnErrorListener(recordPlayerOnErrorListener);
            recordPlayer.setOnPreparedListener(recordPlayerOnPreparedListener);
        }

        ScorePanelBannerView scoreView = (ScorePanelBannerView) viewFinder.getView(R.id.widget_comment_score);

        TextView commentText = (TextView) viewFinder.getView(R.id.widget_comment_content);
        commentPlayView = (ListPlayerView) viewFinder.getView(R.id.widget_comment_player);

        ScorePanel scorePanel = (ScorePanel) viewFinder.getView(R.id.widget_score_panel);
        // An existing evaluation switches the item to read-only result mode; without one it shows
        // the score panel and comment input so a new evaluation can be entered.
        if (getData().getEvaluate() != null) {
            // Scores arrive as a comma-separated string mapped by position onto the banner's
            // initial items, and the loop stops at the shorter of the two. For example, "8,9,7"
            // against four items sets the first three and leaves the fourth as initialized, while
            // extra values are ignored.
            String[] scoreStr = ArrayUtils.getArray(getData().getEvaluate().getScoreDetail(), ",");
            List<ScoreItem> items = scoreView.getInitScoreItems();
            for (int i = 0; i < items.size() && i < scoreStr.length; i++) {
                items.get(i).setScore(Integer.valueOf(scoreStr[i]));
            }
            scoreView.setData(items, getData().getEvaluate().getTotalScore(), getData().getEvaluate().getLevel());
            scoreView.setVisibility(VISIBLE);
            if (getData().getEvaluate() != null) {
                if (!TextUtils.isEmpty(getData().getEvaluate().getText())) {
                    commentText.setVisibility(VISIBLE);
                    commentText.setText(getData().getEvaluate().getText());
                } else {
                    commentText.setVisibility(GONE);
                }
                if (!TextUtils.isEmpty(getData().getEvaluate().getRecord())) {
                    commentPlayView.setVisibility(VISIBLE);
                    // The evaluation duration is multiplied by 1000, e.g. 12 becomes 12000, the
                    // same unit onPrepared later sets from MediaPlayer.getDuration(), which
                    // reports milliseconds.
                    commentPlayView.setDuration(getData().getEvaluate().getDuration() * 1000);
                    commentPlayer.setOnCompletionListener(commentPlayerOnCompletionListener);
                    commentPlayer.setOnErrorListener(commentPlayerOnErrorListener);
                    commentPlayer.setOnPreparedListener(commentPlayerOnPreparedListener);
                    // Toggles the comment audio: while playing, a tap pauses both player and view;
                    // from the stopped state, a tap starts a fresh async prepare. Other states
                    // fall through the switch without action.
                    commentPlayView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Voice comment and practice record never play together, so the record
                            // is stopped and its view reset first.
                            if (recordPlayer != null && recordPlayer.isPlaying()) {
                                recordPlayer.stop();
                                recordPlayView.setAudioViewReset();
                            }

                            switch (commentPlayView.getState()) {
                                case STATE_PLAYING:
                                    commentPlayer.pause();
                                    commentPlayView.pause();
                                    break;
                                case STATE_STOP:
                                    try {
                                        // reset() returns the player to the idle state that
                                        // setDataSource requires, whether it was stopped,
                                        // completed or failed before.
                                        commentPlayer.reset();
                                        // The URL is the configured prefix plus the record path,
                                        // passed through the app proxy; playback begins in
                                        // commentPlayerOnPreparedListener.
                                        commentPlayer.setDataSource(AppStructure.getInstance().getProxy().getProxyUrl(ConfigCache.getInstance().getConfig().getPrefix() + getData().getEvaluate().getRecord()));
                                        commentPlayer.prepareAsync();
                                        commentPlayView.buffering();
                                    } catch (IOException e) {
                                        // A failing setDataSource leaves the view stopped, so the
                                        // next tap tries again.
                                        commentPlayView.setState(ListPlayerButton.PlayerState.STATE_STOP);
                                    }
                                    break;
                            }
                        }
                    });
                } else {
                    commentPlayView.setVisibility(GONE);
                }
            } else {
                commentText.setVisibility(GONE);
                commentPlayView.setVisibility(GONE);
            }
            // In result mode the comment input is cleared and hidden along with the score panel.
            commentView.setDefaultText(null);
            commentView.setCommentMode(0);
            commentView.setVisibility(GONE);
            scorePanel.setVisibility(GONE);
        } else {
            scoreView.setVisibility(GONE);
            commentText.setVisibility(GONE);
            commentPlayView.setVisibility(GONE);
            // Score panel items come from the configured comma-separated list, and the comment
            // panel is reset so text or a recording from the previously bound item does not carry
            // over.
            scorePanel.setData(ArrayUtils.getArray(ConfigCache.getInstance().getConfig().getScoreItems(), ","));
            commentView.setCommentMode(commentMode);
            commentView.setOnCommentActionListener(onCommentActionListener);
            commentView.reset();
            commentView.setVisibility(VISIBLE);
            scorePanel.setVisibility(VISIBLE);
        }
    }

    /**
     * Ticks while the record plays, moving the record view's progress to the player position and
     * rescheduling itself. The tick stops only through removeCallbacksAndMessages(null), which
     * pause, completion, error, seeking and detach call.
     */
    private Handler mTickHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MESSAGE_WHAT_UPGRADE:
                    if (recordPlayer != null && recordPlayView != null) {
                        if (recordPlayView.isPlaying()) {
                            recordPlayView.updateProgress(recordPlayer.getCurrentPosition());
                        }
                    }

                    // next tick on the following 100 ms boundary
                    if (mTickHandler != null) {
                        // Worked example: at uptime 12345 ms, 12345 % 100 = 45, so the delay is 55
                        // and the next tick runs at 12400; at exactly 12300 the delay is a full
                        // 100.
                        mTickHandler.sendEmptyMessageAtTime(MESSAGE_WHAT_UPGRADE, SystemClock.uptimeMillis() + (100 - SystemClock.uptimeMillis() % 100));
                    }
                    break;
            }
        }
    };

    /**
     * Handles only the unlock posted ten seconds after audio stops. acquireWakeLock removes a
     * pending one, so playback resumed within that window keeps the lock held.
     */
    private Handler mWakeHandler = new Handler() {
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
     * Created lazily by acquireWakeLock and set back to null on release, so every release is
     * followed by a fresh lock on the next acquire.
     */
    private PowerManager.WakeLock wakeLock = null;

    private void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SmsSyncService.sync() wakelock.");
            // The lock is not reference counted, so one release() frees it however many times
            // acquire() ran, e.g. after a start followed by several seeks.
            wakeLock.setReferenceCounted(false);
        }
        mWakeHandler.removeMessages(MESSAGE_WHAT_WAKE_UNLOCK);
        wakeLock.acquire();
    }

    private void releaseWakeLock() {
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }
    }

    private MediaPlayer.OnPreparedListener recordPlayerOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            // Starts playback only while the view is still buffering, so a prepare that finishes
            // after the view has left that state does not start audio.
            if (recordPlayView.getState() == PlayerButton.PlayerState.STATE_BUFFERING) {
                recordPlayView.setDuration(mp.getDuration());
                recordPlayView.setPrepared(true);
                // Seeking is enabled only now that the player has reported the real duration.
                recordPlayView.setSeekable(true);
                recordPlayer.start();
                recordPlayView.setAudioViewStart();
                mTickHandler.sendEmptyMessage(MESSAGE_WHAT_UPGRADE);
                acquireWakeLock();
            }
        }
    };

    private MediaPlayer.OnCompletionListener recordPlayerOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            try {
                // Rewinds and pauses instead of resetting, so the loaded source stays prepared; a
                // non-positive duration skips this. The delayed unlock is scheduled even if these
                // calls throw.
                if (mp.getDuration() > 0) {
                    recordPlayer.pause();
                    recordPlayer.seekTo(0);
                    recordPlayView.onCompletion();
                    mTickHandler.removeCallbacksAndMessages(null);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10 * 1000);
        }
    };

    private MediaPlayer.OnErrorListener recordPlayerOnErrorListener = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int what, int extra) {
            recordPlayView.setAudioViewReset();
            recordPlayer.reset();
            mTickHandler.removeCallbacksAndMessages(null);
            mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10 * 1000);
            // Returning false lets MediaPlayer go on to call the completion listener too; reset()
            // has already returned the player to idle, so the next play must prepare again.
            return false;
        }
    };

    @Override
    public void onAudioPrepare() {
        // Starting the record first stops the voice comment and pauses any comment recording in
        // progress.
        if (commentPlayer != null && commentPlayer.isPlaying()) {
            commentPlayer.stop();
            commentPlayView.stop();
        }
        if (commentView != null) {
            commentView.pauseRecord();
        }
        // Without a practice there is nothing to load, so the view returns to its reset state
        // instead of waiting for a prepare.
        if (getData().getPractice() == null) {
            recordPlayView.setAudioViewReset();
            return;
        }
        if (recordPlayer != null) {
            try {
                recordPlayer.reset();
                recordPlayer.setDataSource(AppStructure.getInstance().getProxy().getProxyUrl(ConfigCache.getInstance().getConfig().getPrefix() + getData().getPractice().getRecord()));
                recordPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                // If the source cannot be set, the view is reset and marked unprepared, so it does
                // not wait for an onPrepared that never comes.
                recordPlayView.setAudioViewReset();
                recordPlayView.setPrepared(false);
            }
        }
    }

    @Override
    public void onAudioStart() {
        if (commentPlayer != null && commentPlayer.isPlaying()) {
            commentPlayer.stop();
            commentPlayView.stop();
        }
        if (commentView != null) {
            commentView.pauseRecord();
        }
        // Resumes the already prepared player directly, with no new prepare, then restarts the
        // tick and takes the wake lock.
        recordPlayer.start();
        mTickHandler.sendEmptyMessage(MESSAGE_WHAT_UPGRADE);
        acquireWakeLock();
    }

    @Override
    public void onAudioPause() {
        if (recordPlayer != null && recordPlayer.isPlaying()) {
            recordPlayer.pause();
        }
        mTickHandler.removeCallbacksAndMessages(null);
        mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10 * 1000);
    }

    @Override
    public void onProgressChanged(long progress) {
        // Called when a seek gesture ends: the long position is cast to int milliseconds for
        // seekTo, then playback resumes with ticks and the wake lock.
        recordPlayer.seekTo((int) progress);
        recordPlayer.start();
        mTickHandler.sendEmptyMessage(MESSAGE_WHAT_UPGRADE);
        acquireWakeLock();
    }

    @Override
    public void onProgressChanging(long progress) {
        // While the seek bar is dragged, playback is paused and ticks stop, so updateProgress does
        // not move the bar under the gesture.
        recordPlayer.pause();
        recordPlayView.setAudioViewPause();
        mTickHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Passed through to the comment panel, and ignored before initWidget has found that panel.
     */
    public void setTouchParentView(MyScrollView touchParentView) {
        if (commentView != null) {
            commentView.setTouchParentView(touchParentView);
        }
    }

    private MediaPlayer.OnPreparedListener commentPlayerOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Replaces the bind-time duration with the player's own value before starting.
            // Acquiring the wake lock here also cancels an unlock still pending from the record.
            commentPlayView.setDuration(mp.getDuration());
            commentPlayer.start();
            commentPlayView.play();
            acquireWakeLock();
        }
    };

    private MediaPlayer.OnCompletionListener commentPlayerOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // The player is stopped, not reset, so the next tap in the stopped state resets it
            // before loading again.
            commentPlayView.stop();
            commentPlayer.stop();
            mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10 * 1000);
        }
    };

    private MediaPlayer.OnErrorListener commentPlayerOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            commentPlayView.stop();
            commentPlayer.reset();
            // Returning false lets MediaPlayer also invoke the completion listener; the player is
            // already reset, so the tap handler prepares it anew.
            mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10 * 1000);
            return false;
        }
    };

    public void setOnCommentActionListener(OnCommentActionListener onCommentActionListener) {
        this.onCommentActionListener = onCommentActionListener;
    }

    /**
     * Returns the scores entered in the score panel, or null when the layout has no such panel.
     */
    public String getScores() {
        ScorePanel scorePanel = (ScorePanel) viewFinder.getView(R.id.widget_score_panel);
        if (scorePanel != null) {
            return scorePanel.getScores();
        }
        return null;
    }

    /**
     * Same lookup as getScores, returning 0 when the panel is missing.
     */
    public int getTotalScore() {
        ScorePanel scorePanel = (ScorePanel) viewFinder.getView(R.id.widget_score_panel);
        if (scorePanel != null) {
            return scorePanel.getTotalScore();
        }
        return 0;
    }

    /**
     * Called on a tap of the error tip shown through showError or showTips with a callback.
     */
    public interface OnTipsClickCallback {

        void onClick();

    }

    public void showContent() {
        if (null != containerView) {
            containerView.setVisibility(VISIBLE);
        }
        if (null != emptyView) {
            emptyView.setVisibility(GONE);
        }
    }

    /**
     * Loading and empty states change visibility only when the empty view exists; the container is
     * hidden only inside that check, so without an empty view the content stays as it was.
     */
    public void showLoading() {
        if (null != emptyView) {
            emptyView.setVisibility(VISIBLE);
            emptyView.startLoading();
            if (null != containerView) {
                containerView.setVisibility(GONE);
            }
        }
    }

    public void showEmpty() {
        if (null != emptyView) {
            emptyView.setVisibility(VISIBLE);
            emptyView.showEmpty();
            if (null != containerView) {
                containerView.setVisibility(GONE);
            }
        }
    }

    /**
     * The tip's click listener is replaced on each call, and a null callback clears it, so a tip
     * shown earlier with a callback does not stay clickable.
     */
    public void showError(final OnTipsClickCallback onTipsClickCallback) {
        if (null != emptyView) {
            if (null != onTipsClickCallback) {
                emptyView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTipsClickCallback.onClick();
                    }
                });
            } else {
                emptyView.setOnClickListener(null);
            }
            emptyView.setVisibility(VISIBLE);
            emptyView.showError();
            if (null != containerView) {
                containerView.setVisibility(GONE);
            }
        }
    }

    /**
     * Shows a tip in place of the content: without a callback the empty state, with one the error
     * state, where a tap on the tip calls the callback. The text is kept as the tip's description.
     */
    public void showTips(String tips) {
        showTips(tips, null);
    }

    public void showTips(String tips, OnTipsClickCallback onTipsClickCallback) {
        if (null != emptyView) {
            emptyView.setContentDescription(tips);
        }
        if (null == onTipsClickCallback) {
            showEmpty();
        } else {
            showError(onTipsClickCallback);
        }
    }

    public void commentTextRequestFocus() {
        if (commentView != null) {
            commentView.requestFocus();
        }
    }

    @Override
    public void onGranted() {
        if (commentView != null) {
            commentView.onGranted();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered while attached so CommentRecordStartEvent reaches this item;
        // onDetachedFromWindow pairs it with an unregister.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears ticks and any pending unlock, then releases the wake lock at once, because the
        // handler that would have released it later no longer has the message.
        mTickHandler.removeCallbacksAndMessages(null);
        mWakeHandler.removeCallbacksAndMessages(null);
        releaseWakeLock();
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Stops both players and both views, pauses comment recording, stops ticks and schedules the
     * wake-lock release. A stopped player must be reset and prepared again, which the comment tap
     * handler does from the stopped state and onAudioPrepare does for the record.
     */
    public void pause() {
        if (recordPlayer != null && recordPlayer.isPlaying()) {
            recordPlayer.stop();
        }
        if (recordPlayView != null) {
            recordPlayView.setAudioViewReset();
        }
        if (commentPlayView != null) {
            commentPlayView.stop();
        }
        if (commentPlayer != null && commentPlayer.isPlaying()) {
            commentPlayer.stop();
        }
        if (commentView != null) {
            commentView.pauseRecord();
        }
        if (mTickHandler != null) {
            mTickHandler.removeCallbacksAndMessages(null);
        }
        if (mWakeHandler != null) {
            mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10 * 1000);
        }
    }

    /**
     * Frees the native resources of both players; the null checks in pause and the event handler
     * then skip them.
     */
    public void release() {
        if (recordPlayer != null) {
            recordPlayer.release();
            recordPlayer = null;
        }
        if (commentPlayer != null) {
            commentPlayer.release();
            commentPlayer = null;
        }
    }

    /**
     * Delivered on the main thread when a CommentRecordStartEvent is posted, and stops whichever
     * player is currently playing so recording and playback do not overlap.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentRecordStartEvent event) {
        if (event != null) {
            if (recordPlayer != null && recordPlayer.isPlaying()) {
                recordPlayer.stop();
                recordPlayView.setAudioViewReset();
            }

            if (commentPlayer != null && commentPlayer.isPlaying()) {
                commentPlayer.stop();
                commentPlayView.stop();
            }
        }
    }

    public void setOnRequestPermissionCallback(OnRequestPermissionCallback onRequestPermissionCallback) {
        if (commentView != null) {
            commentView.setOnRequestPermissionCallback(onRequestPermissionCallback);
        }
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        try {
            super.dispatchSaveInstanceState(container);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        try {
            super.onRestoreInstanceState(state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
