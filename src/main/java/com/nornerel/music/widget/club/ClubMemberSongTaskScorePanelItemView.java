/*
 * Shows one member's sung practice for grading: avatar, name, a player for the practice recording,
 * and either the existing evaluation (text, or a voice clip on its own player) or an empty comment
 * panel for writing one. bindData picks the branch from the bound item and wires the listeners;
 * the AudioPlayerView callbacks (prepare, start, pause, seek) then drive recordPlayer. Starting
 * either player stops the other and pauses any comment recording, and a CommentRecordStartEvent
 * received between attach and detach stops both. While the recording plays, mTickHandler pushes
 * its position every 100 ms. A screen-bright wake lock is taken when playback starts and released
 * by mWakeHandler 10 seconds after pause, completion or error.
 */
package com.nornerel.music.widget.club;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.data.entity.club.ClubTaskUserDetailItem;
import com.nornerel.music.event.CommentRecordStartEvent;
import com.nornerel.music.helper.media.SafeMediaPlayer;
import com.nornerel.music.helper.permissions.OnPermissionGrantedCallback;
import com.nornerel.music.helper.permissions.OnRequestPermissionCallback;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.util.InputMethodUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.view.ListPlayerButton;
import com.nornerel.music.view.MyScrollView;
import com.nornerel.music.view.PlayerButton;
import com.nornerel.music.widget.AudioPlayerView;
import com.nornerel.music.widget.PopCommentView;
import com.nornerel.music.widget.cmt.CommentView;
import com.nornerel.music.widget.cmt.OnCommentActionListener;
import com.nornerel.music.widget.listitem.BaseListItem;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 演唱任务批改组件
 *
 */
public class ClubMemberSongTaskScorePanelItemView extends BaseListItem<ClubTaskUserDetailItem> implements AudioPlayerView
        .AudioPlayListener, OnPermissionGrantedCallback {

    /**
     * Codes for the two handlers below: UPGRADE drives the progress loop on mTickHandler,
     * WAKE_UNLOCK the delayed lock release on mWakeHandler.
     */
    public static final int MESSAGE_WHAT_UPGRADE = 0x01;
    public static final int MESSAGE_WHAT_WAKE_UNLOCK = 0x02;

    private View containerView;
    private ClubMemberTrainingEmptyView emptyView;
    private CommentView commentView;
    /**
     * Passed to commentView only when there is no evaluation; nothing in this class assigns it
     * again, so both branches of bindData use mode 0.
     */
    private int commentMode = 0;

    // 评价语音播放器
    private SafeMediaPlayer commentPlayer;
    // 评价文字
    private PopCommentView popCommentView;
    // 录音播放
    private AudioPlayerView recordPlayView;
    /**
     * Plays the member's practice recording. It is null in edit mode and after release(); most
     * callers check for null before using it.
     */
    private SafeMediaPlayer recordPlayer;

    /**
     * Handed to commentView only on the no-evaluation branch of bindData, so it must be set before
     * binding to take effect.
     */
    private OnCommentActionListener onCommentActionListener;
    /**
     * Receives the recording position in milliseconds on each tick of the progress loop.
     */
    private SafeMediaPlayer.OnMediaPlayProgressChanged onMediaPlayProgressChanged;

    private MediaPlayer.OnPreparedListener recordPlayerOnPreparedListener = new MediaPlayer
            .OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // Prepared media is started only if the view is still buffering; if pause() or a new
            // bind reset the view during preparation, the player stays prepared but silent.
            if (recordPlayView.getState() == PlayerButton.PlayerState.STATE_BUFFERING) {
                recordPlayView.setDuration(mediaPlayer.getDuration());
                recordPlayView.setPrepared(true);
                recordPlayView.setSeekable(true);
                recordPlayer.start();
                recordPlayView.setAudioViewStart();
                mTickHandler.sendEmptyMessage(MESSAGE_WHAT_UPGRADE);
                acquireWakeLock();
            }
        }
    };

    /**
     * Rewinds with pause and seekTo(0) rather than stop, so the player stays prepared and
     * onAudioStart can replay it with start() alone.
     */
    private MediaPlayer.OnCompletionListener recordPlayerOnCompletionListener = new MediaPlayer
            .OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Failures in these calls are caught so the delayed unlock below is still scheduled.
            try {
                if (mp.getDuration() > 0) {
                    recordPlayer.pause();
                    recordPlayer.seekTo(0);
                    recordPlayView.onCompletion();
                    mTickHandler.removeCallbacksAndMessages(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10 * 1000);
        }
    };

    /**
     * Resetting returns the player to idle, so the next play tap goes through onAudioPrepare and
     * prepares it again.
     */
    private MediaPlayer.OnErrorListener recordPlayerOnErrorListener = new MediaPlayer
            .OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
            recordPlayView.setAudioViewReset();
            recordPlayer.reset();
            mTickHandler.removeCallbacksAndMessages(null);
            mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10 * 1000);
            return false;
        }
    };

    /**
     * The real media duration replaces the estimate that bindData built from the evaluation's
     * seconds.
     */
    private MediaPlayer.OnPreparedListener commentPlayerOnPreparedListener = new MediaPlayer
            .OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            popCommentView.setDuration(mediaPlayer.getDuration());
            commentPlayer.start();
            popCommentView.play();
            acquireWakeLock();
        }
    };

    /**
     * Stopping rather than pausing leaves the clip button in STATE_STOP, so the next tap resets
     * and prepares the player again.
     */
    private MediaPlayer.OnCompletionListener commentPlayerOnCompletionListener = new MediaPlayer
            .OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            popCommentView.stop();
            commentPlayer.stop();
            mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10 * 1000);
        }
    };

    private MediaPlayer.OnErrorListener commentPlayerOnErrorListener = new MediaPlayer
            .OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
            popCommentView.stop();
            commentPlayer.reset();
            mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10 * 1000);
            return false;
        }
    };

    /**
     * Each tick reads the position while the recording plays, then reschedules itself to the next
     * whole 100 ms of uptime: at 12345 ms, 12345 % 100 = 45, so the next tick is due at 12345 + 55
     * = 12400. It keeps rescheduling even when nothing plays and stops only when
     * removeCallbacksAndMessages(null) clears it.
     */
    private Handler mTickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_WHAT_UPGRADE:
                    if (recordPlayer != null && recordPlayView != null && recordPlayView
                            .isPlaying()) {
                        recordPlayView.updateProgress(recordPlayer.getCurrentPosition());
                        if (onMediaPlayProgressChanged != null) {
                            onMediaPlayProgressChanged.onProgressChanged(recordPlayer
                                    .getCurrentPosition());
                        }
                    }
                    if (mTickHandler != null) {
                        mTickHandler.sendEmptyMessageAtTime(MESSAGE_WHAT_UPGRADE, SystemClock
                                .uptimeMillis() + (100 - (SystemClock.uptimeMillis() % 100)));
                    }
                    break;
            }
        }
    };

    /**
     * Kept apart from mTickHandler so clearing the tick loop cannot drop a pending unlock.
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
     * Created lazily by acquireWakeLock and set back to null on release, so the next acquire
     * builds a new lock.
     */
    private PowerManager.WakeLock wakeLock = null;

    /**
     * The lock is created lazily and kept in the field. SCREEN_BRIGHT_WAKE_LOCK keeps the screen
     * on and bright while audio plays. Every call cancels a pending delayed unlock and acquires
     * the lock only if it is not already held.
     */
    private void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SmsSyncService.sync" +
                    "() wakelock.");
            // Not reference-counted, so one release() frees it however many times acquire() ran.
            wakeLock.setReferenceCounted(false);
        }
        mWakeHandler.removeMessages(MESSAGE_WHAT_WAKE_UNLOCK);
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    /**
     * Does nothing when no lock was created; otherwise releases a held lock and drops the
     * reference.
     */
    private void releaseWakeLock() {
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }
    }

    public ClubMemberSongTaskScorePanelItemView(Context context) {
        this(context, null);
    }

    public ClubMemberSongTaskScorePanelItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClubMemberSongTaskScorePanelItemView(Context context, AttributeSet attrs, int
            defStyle) {
        super(context, attrs, defStyle);
        // isInEditMode() is true in the layout editor, so no media players are created there.
        if (!isInEditMode()) {
            recordPlayer = new SafeMediaPlayer();
            recordPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            commentPlayer = new SafeMediaPlayer();
            commentPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    @Override
    protected int getWidgetLayout() {
        return R.layout.widget_club_task_song_score_panel_item;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        setBackgroundColor(Color.TRANSPARENT);
        // In edit mode these lookups are skipped and the fields stay null, which is why the show
        // methods and pause() check them.
        if (!isInEditMode()) {
            emptyView = (ClubMemberTrainingEmptyView) viewFinder.getView(R.id.widget_empty_view);
            containerView = viewFinder.getView(R.id.widget_container);
            commentView = (CommentView) viewFinder.getView(R.id.widget_comment_panel);
        }
    }

    @Override
    public void bindData(ClubTaskUserDetailItem data) {
        super.bindData(data);
        // Runs before the null check, so binding even null data stops whatever the recycled view
        // was playing and schedules the wake-lock release.
        pause();
        InputMethodUtils.hideMethod(getContext(), findFocus());
        if (data == null) {
            return;
        }
        if (viewFinder == null) {
            return;
        }
        ((SimpleDraweeView) viewFinder.getView(R.id.widget_record_user_logo)).setImageURI(Uri
                .parse(UPanHelper.getInstance().getUserAvatarUrl(getData().getUserInfo()
                        .getAvatar())));
        viewFinder.setText(R.id.widget_record_user_name, getData().getUserInfo().getName());

        // Fetched here rather than in initWidget, so it stays null until the first bind; pause()
        // checks it for that reason.
        recordPlayView = (AudioPlayerView) viewFinder.getView(R.id.widget_record_player);
        recordPlayView.setAudioViewReset();
        // The record player listeners and the play listener are set only when a practice exists.
        // onAudioPrepare checks getPractice() itself, since a recycled view keeps an earlier listener.
        if (getData().getPractice() != null) {
            recordPlayView.setInitDuration(getData().getPractice().getDuration());
            recordPlayView.setSeekable(false);
            recordPlayView.setAudioPlayListener(this);
            recordPlayView.setPrepared(false);
            recordPlayer.setOnCompletionListener(recordPlayerOnCompletionListener);
            recordPlayer.setOnErrorListener(recordPlayerOnErrorListener);
            recordPlayer.setOnPreparedListener(recordPlayerOnPreparedListener);
        }

        popCommentView = (PopCommentView) viewFinder.getView(R.id.widget_comment);
        // A text evaluation wins over a voice one; an evaluation with neither hides the bubble,
        // but the comment panel is still hidden below.
        if (getData().getEvaluate() != null) {
            if (!TextUtils.isEmpty(getData().getEvaluate().getText())) {
                popCommentView.setTextView(getData().getEvaluate().getText());
                popCommentView.setTime(getData().getEvaluate().getTime());
                popCommentView.setVisibility(VISIBLE);
            } else if (!TextUtils.isEmpty(getData().getEvaluate().getRecord())) {
                popCommentView.setVisibility(VISIBLE);
                popCommentView.setTime(getData().getEvaluate().getTime());
                // The evaluation duration is in seconds while the view takes milliseconds: 15
                // becomes 15000.
                popCommentView.setDuration(getData().getEvaluate().getDuration() * 1000);
                commentPlayer.setOnCompletionListener(commentPlayerOnCompletionListener);
                commentPlayer.setOnErrorListener(commentPlayerOnErrorListener);
                commentPlayer.setOnPreparedListener(commentPlayerOnPreparedListener);
                // The tap first stops the practice recording so only one player sounds. The switch
                // pauses a playing clip, loads a stopped one and ignores any other state.
                popCommentView.setOnAudioClickListener(new PopCommentView.OnAudioClickListener() {
                    @Override
                    public void onClick() {
                        if (recordPlayer != null && recordPlayer.isPlaying()) {   // 暂停歌唱录音播放
                            recordPlayer.stop();
                            recordPlayView.setAudioViewReset();
                        }
                        switch (popCommentView.getState()) {
                            case STATE_PLAYING:   // 暂停语音播放器
                                commentPlayer.pause();
                                popCommentView.pause();
                                break;
                            case STATE_STOP:    // 启动语音播放器
                                try {
                                    commentPlayer.reset();
                                    // The URL is the configured prefix joined to the relative
                                    // record path, passed through the app proxy. prepareAsync
                                    // returns at once, and playback starts in
                                    // commentPlayerOnPreparedListener.
                                    commentPlayer.setDataSource(AppStructure.getInstance()
                                            .getProxy().getProxyUrl(ConfigCache.getInstance()
                                                    .getConfig().getPrefix() + getData()
                                                    .getEvaluate().getRecord()));
                                    commentPlayer.prepareAsync();
                                    popCommentView.buffering();
                                } catch (IOException e) {
                                    // A failed setDataSource returns the button to stopped, so the
                                    // next tap tries again.
                                    popCommentView.setState(ListPlayerButton.PlayerState.STATE_STOP);
                                }
                                break;
                        }
                    }
                });
                popCommentView.setVisibility(VISIBLE);
            } else {
                popCommentView.setVisibility(GONE);
            }
            // With an evaluation present the panel is hidden, and its default text and mode are
            // cleared.
            commentView.setDefaultText(null);
            commentView.setCommentMode(0);
            commentView.setVisibility(GONE);
        } else {
            // With no evaluation the panel is cleared, wired to the listener and shown for a new
            // comment.
            popCommentView.setVisibility(GONE);
            commentView.setCommentMode(commentMode);
            commentView.setOnCommentActionListener(onCommentActionListener);
            commentView.reset();
            commentView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onAudioPrepare() {
        if (commentPlayer != null && commentPlayer.isPlaying()) {   // 暂停点评播放
            commentPlayer.stop();
            popCommentView.stop();
        }
        if (commentView != null)    // 暂停录音
            commentView.pauseRecord();

        if (getData().getPractice() == null) {
            recordPlayView.setAudioViewReset();
            return;
        }
        if (recordPlayer != null) {
            try {
                // reset() is needed because the player may still be stopped, paused or prepared
                // from an earlier item, and setDataSource is only valid when idle.
                recordPlayer.reset();
                recordPlayer.setDataSource(AppStructure.getInstance().getProxy()
                        .getProxyUrl(ConfigCache.getInstance().getConfig().getPrefix()
                                + getData().getPractice().getRecord()));
                recordPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                // On failure the view returns to its idle look and stays unprepared, so the next
                // tap calls this method again.
                recordPlayView.setAudioViewReset();
                recordPlayView.setPrepared(false);
            }
        }
    }

    @Override
    public void onAudioStart() {
        if (commentPlayer != null && commentPlayer.isPlaying()) {   // 暂停点评播放
            commentPlayer.stop();
            popCommentView.stop();
        }
        if (commentView != null)    // 暂停录音
            commentView.pauseRecord();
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
        recordPlayer.seekTo((int) progress);
        recordPlayer.start();
        mTickHandler.sendEmptyMessage(MESSAGE_WHAT_UPGRADE);
        acquireWakeLock();
    }

    @Override
    public void onProgressChanging(long progress) {
        recordPlayer.pause();
        recordPlayView.setAudioViewPause();
        mTickHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Forwards only when commentView exists, so calls made in edit mode have no effect.
     */
    public void setTouchParentView(MyScrollView parentView) {
        if (commentView != null) {
            commentView.setTouchParentView(parentView);
        }
    }

    public void setOnCommentActionListener(OnCommentActionListener onCommentActionListener) {
        this.onCommentActionListener = onCommentActionListener;
    }

    /**
     * The content and the empty view are shown one at a time; each show method hides the other.
     */
    public void showContent() {
        if (containerView != null) {
            containerView.setVisibility(View.VISIBLE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void showLoading() {
        // The container is hidden only when an empty view exists, so without one the content stays
        // visible during loading.
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.startLoading();
            if (containerView != null) {
                containerView.setVisibility(View.GONE);
            }
        }
    }

    public void showEmpty() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.showEmpty();
            if (containerView != null) {
                containerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The click listener is replaced on each call, and a null callback clears it, so an earlier
     * retry callback is not kept.
     */
    public void showError(final ClubMemberTraskTrackTrainingItemView.OnTipsClickCallback callback) {
        if (emptyView != null) {
            if (callback != null) {
                emptyView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callback.onClick();
                    }
                });
            } else {
                emptyView.setOnClickListener(null);
            }
            emptyView.setVisibility(View.VISIBLE);
            emptyView.showError();
            if (containerView != null) {
                containerView.setVisibility(View.GONE);
            }
        }
    }

    public void setOnMediaPlayProgressChanged(SafeMediaPlayer.OnMediaPlayProgressChanged
                                                      onMediaPlayProgressChanged) {
        this.onMediaPlayProgressChanged = onMediaPlayProgressChanged;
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
        // Registration is paired with unregister in onDetachedFromWindow, so a recycled view is
        // registered only while attached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // On detach the pending ticks and the delayed unlock are cleared and the lock is freed at
        // once, with no 10 s wait.
        mTickHandler.removeCallbacksAndMessages(null);
        mWakeHandler.removeCallbacksAndMessages(null);
        releaseWakeLock();
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Stops rather than pauses both players, so the next play prepares the media again. It also
     * pauses comment recording and schedules the lock release 10 s later. bindData calls it before
     * each bind.
     */
    public void pause() {
        if (recordPlayer != null && recordPlayer.isPlaying()) {
            recordPlayer.stop();
        }
        if (recordPlayView != null) {
            recordPlayView.setAudioViewReset();
        }
        if (popCommentView != null) {
            popCommentView.stop();
        }
        if (commentPlayer != null && commentPlayer.isPlaying()) {
            commentPlayer.stop();
        }
        if (commentView != null) {
            commentView.pauseRecord();
        }
        // A loader still running is switched to the error image.
        if (emptyView != null && emptyView.isLoading()) {
            emptyView.showError();
        }
        if (mTickHandler != null) {
            mTickHandler.removeCallbacksAndMessages(null);
        }
        if (mWakeHandler != null) {
            mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10 * 1000);
        }
    }

    /**
     * Frees both native players and sets them to null, so the item cannot play again; the handlers
     * and the wake lock are left to onDetachedFromWindow.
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
        if (commentView != null) {
            commentView.reset();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentRecordStartEvent commentRecordStartEvent) {
        if (commentRecordStartEvent != null) {
            if (recordPlayer != null && recordPlayer.isPlaying()) {
                recordPlayer.stop();
                recordPlayView.setAudioViewReset();
            }
            if (commentPlayer != null && commentPlayer.isPlaying()) {
                commentPlayer.stop();
                popCommentView.stop();
            }
        }
    }

    public void setOnRequestPermissionCallback(OnRequestPermissionCallback
                                                       onRequestPermissionCallback) {
        if (commentView != null) {
            commentView.setOnRequestPermissionCallback(onRequestPermissionCallback);
        }
    }

    public interface OnTipsClickCallback {

        void onClick();

    }
}
