/*
 * Binds ranking entries to list rows and lets the rows share one media player for their
 * recordings. convert fills the avatar, role line, score and medal, and gives each entry a Player
 * state object the first time it is bound. setSolfegePlayer then maps that state onto the row's
 * player view and wires the play and like clicks. A tap on a stopped row stops the previous row,
 * resets the shared player, records the row in playPosition and prepares the recording
 * asynchronously; the player callbacks find the row again through playPosition. A screen wake lock
 * is held while audio plays and is released on pause, or 10 seconds after completion or error,
 * through mWakeHandler.
 */
package com.nornerel.music.fragment.train.rank.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.base.SingleClickListener;
import com.nornerel.music.beans.UserRole;
import com.nornerel.music.cache.AreaCache;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.data.entity.solfege.SolfegeRank;
import com.nornerel.music.helper.media.SafeMediaPlayer;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.model.Player;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.util.DateUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.view.player.ListPlayerButton;
import com.nornerel.music.view.player.ListPlayerView;
import com.nornerel.music.widget.ZanButton;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.List;

public class TrainingRankAdapter extends BaseQuickAdapter<SolfegeRank.Rank, BaseViewHolder> {

    /**
     * One player serves every row, so starting a recording on one row ends whatever another row
     * was playing.
     */
    private SafeMediaPlayer mediaPlayer;
    /**
     * Layout position of the row whose recording was last started, or -1 for none. Because it is a
     * layout position, getItemByLayoutPosition subtracts the header count before indexing the
     * data.
     */
    private int playPosition = -1;

    public static final int MESSAGE_WHAT_UPGRADE = 1;
    public static final int MESSAGE_WHAT_WAKE_UNLOCK = 2;
    // 用于延时释放wakelock
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * Handles the delayed unlock messages that the completion, error and IOException paths post.
     * acquireWakeLock removes any pending message, so a new play within the 10 second delay keeps
     * the lock.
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
                default:
                    break;
            }
        }
    };

    /**
     * The player is created once per adapter and sends its audio to the music stream.
     */
    public TrainingRankAdapter(int layoutResId, @Nullable List<SolfegeRank.Rank> data) {
        super(layoutResId, data);
        mediaPlayer = new SafeMediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SolfegeRank.Rank data) {
        SimpleDraweeView avatarView = helper.getView(R.id.yi_training_user_avatar);
        String avatar = UPanHelper.getInstance().getUserAvatarUrl(data.getPost().getCreator().getAvatar(), 50);
        avatarView.setImageURI(Uri.parse(avatar));

        helper.setText(R.id.yi_training_user_name, data.getPost().getCreator().getName());

        TextView userInfoView = helper.getView(R.id.yi_training_user_info);

        // Teachers show their employer, plus a VIP icon when the level is 2 or more; others show
        // the role name and area. Every branch sets the compound drawable, because a recycled row
        // would otherwise keep the icon from an earlier binding.
        if (UserRole.valueOf(data.getPost().getCreator().getRoleId()) == UserRole.TEACHER) {
            userInfoView.setText(String.format("教师  %s", data.getPost().getTeacherEmployer()));
            if (data.getPost().getTeacherLevel() >= 2) {
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_vip);
                userInfoView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } else {
                userInfoView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

        } else {
            String locationPart = AreaCache.getInstance().getAreaNameById(data.getPost().getCreator().getProvince(), data.getPost().getCreator().getCity());
            userInfoView.setText(UserRole.getUserRoleName(data.getPost().getCreator().getRoleId()) + "  " + locationPart);
            userInfoView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // In this adapter, setGone(id, true) shows a view and false hides it. A score of 0 or more
        // shows the number and its unit label; a negative score hides both.
        if (data.getScore() >= 0) {
            helper.setText(R.id.yi_training_rank_number, String.valueOf(data.getScore())).setGone(R.id.yi_training_rank_number, true).setGone(R.id.yi_fen, true);
        } else {
            helper.setGone(R.id.yi_training_rank_number, false).setGone(R.id.yi_fen, false);
        }

        //显示排名图标
        if (data.getScore() > 0) {
            switch (getData().indexOf(data)) {
                case 0:
                    helper.setImageResource(R.id.yi_training_rank_icon, R.mipmap.icon_rank_1).setGone(R.id.yi_training_rank_icon, true);
                    break;
                case 1:
                    helper.setImageResource(R.id.yi_training_rank_icon, R.mipmap.icon_rank_2).setGone(R.id.yi_training_rank_icon, true);
                    break;
                case 2:
                    helper.setImageResource(R.id.yi_training_rank_icon, R.mipmap.icon_rank_3).setGone(R.id.yi_training_rank_icon, true);
                    break;
                default:
                    helper.setGone(R.id.yi_training_rank_icon, false);
                    break;
            }
        } else {
            helper.setGone(R.id.yi_training_rank_icon, false);
        }

        // The Player is stored on the entry, so play state survives rows scrolling out and being
        // rebound; it starts as STOP with the content's duration and record path.
        if (data.getPlayer() == null) {
            Player player = new Player();
            player.setState(Player.PlayerState.STOP);
            player.setDuration(data.getPost().getContent().getDuration());
            player.setUrl(data.getPost().getContent().getRecord());
            data.setPlayer(player);
        }

        setSolfegePlayer(helper, data);
    }


    private void setSolfegePlayer(final BaseViewHolder helper, final SolfegeRank.Rank post) {
        if (post == null) {
            return;
        }
        final ListPlayerView playerView = helper.getView(R.id.yi_player);

        if (post.getPlayer() != null) {
            // Duration is multiplied by 1000 before it reaches the view, e.g. 30 becomes 30000.
            playerView.setDuration(post.getPlayer().getDuration() * 1000L);

            // The view is redrawn from the entry's stored state rather than kept in the view,
            // because recycled views belong to other entries.
            switch (post.getPlayer().getState()) {
                case STOP:
                    playerView.stop();
                    break;
                case PAUSE:
                    playerView.pause();
                    break;
                case PLAY:
                    playerView.play();
                    break;
                case BUFFERING:
                    playerView.buffering();
                    break;
                default:
                    break;
            }

            playerView.setOnClickListener(new SingleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // STOP starts a new playback, PAUSE resumes, PLAY pauses, and BUFFERING
                    // ignores the tap.
                    switch (post.getPlayer().getState()) {
                        case STOP:
                            // stopPlayer marks the previous row stopped and updates its view
                            // before reset clears the shared player, so the new data source can be
                            // set.
                            stopPlayer();
                            mediaPlayer.reset();

                            MobclickAgent.onEvent(mContext, "solfege_rank_play");

                            playerView.buffering();

                            // The state stays STOP while buffering, so a second tap before
                            // preparation finishes goes through this branch again and restarts the
                            // load.
                            post.getPlayer().setState(Player.PlayerState.STOP);
                            // Set before preparation so that the callbacks below update this row.
                            playPosition = helper.getLayoutPosition();

                            try {
                                acquireWakeLock();
                                // The played address is the configured prefix joined to the
                                // entry's stored record path.
                                mediaPlayer.setDataSource(ConfigCache.getInstance().getConfig().getPrefix() + post.getPlayer().getUrl());
                                mediaPlayer.prepareAsync();
                                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        // The callbacks look the row up by playPosition instead of
                                        // using the captured playerView. If the row is off screen
                                        // the view is null and only the entry state changes.
                                        mediaPlayer.start();

                                        ListPlayerView playingView = getPlayingView();
                                        if (playingView != null) {
                                            playingView.play();
                                        }
                                        post.getPlayer().setState(Player.PlayerState.PLAY);
                                    }
                                });
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        ListPlayerView playingView = getPlayingView();
                                        if (playingView != null) {
                                            playingView.end();
                                        }
                                        post.getPlayer().setState(Player.PlayerState.STOP);
                                        // The lock is kept 10000 ms after the track ends; a new
                                        // play in that window cancels this message.
                                        mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10000);

                                    }
                                });
                                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                    @Override
                                    public boolean onError(MediaPlayer mp, int what, int extra) {
                                        ListPlayerView playingView = getPlayingView();
                                        if (playingView != null) {
                                            playingView.stop();
                                        }
                                        post.getPlayer().setState(Player.PlayerState.STOP);
                                        mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10000);

                                        // Returning false tells MediaPlayer the error was not
                                        // handled, so it also calls the completion listener.
                                        return false;
                                    }
                                });
                                mediaPlayer.setOnMediaPlayProgressChanged(new SafeMediaPlayer.OnMediaPlayProgressChanged() {
                                    @Override
                                    public void onProgressChanged(long progress) {
                                        ListPlayerView playingView = getPlayingView();
                                        // Progress is applied only while the view shows playing,
                                        // so a paused or stopped view does not keep moving.
                                        if (playingView != null && playingView.getState() == ListPlayerButton.PlayerState.STATE_PLAYING) {
                                            playingView.setProgress((int) progress);
                                        }
                                    }
                                });
                            } catch (IOException e) {
                                // Reached when setting the data source fails. The row view goes
                                // back to stopped and the lock is released after the same delay.
                                mWakeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_WAKE_UNLOCK, 10000);
                                e.printStackTrace();
                                playerView.stop();
                            }

                            break;
                        case PAUSE:
                            startPlayer();
                            break;
                        case PLAY:
                            pausePlayer();
                            break;
                        default:
                            break;
                    }
                }
            }));

            playerView.setVisibility(View.VISIBLE);
        } else {
            playerView.setVisibility(View.GONE);
        }

        helper.setText(R.id.yi_training_time, DateUtils.friendlyTime(post.getPost().getTime()));
        helper.setGone(R.id.yi_zan_count, true).setGone(R.id.yi_cmt_count, true);

        // Set on every bind, so a recycled button shows this entry's liked flag and count.
        final ZanButton zanButton = helper.getView(R.id.yi_zan_count);
        zanButton.setZaned(post.getPost().isLiked());
        zanButton.setCount(post.getPost().getLikeCount());
        zanButton.setOnZanClickListener(new ZanButton.OnZanClickListener() {
            @Override
            public void onClick() {
                // Liking is one-way: an entry that is already liked ignores the tap. The count and
                // flag change locally before the request is sent.
                if (!post.getPost().isLiked()) {
                    post.getPost().setLikeCount(post.getPost().getLikeCount() + 1);
                    post.getPost().setLiked(true);
                    zanButton.setCount(post.getPost().getLikeCount());

                    postPostZan(post.getPost().getId());
                }
            }
        });

        helper.setText(R.id.yi_cmt_count, String.valueOf(post.getPost().getCommentCount()));
    }


    /**
     * On success nothing happens, because the count was already raised; on failure the server
     * message is shown as a toast, and the local count and flag stay as they were set.
     */
    private void postPostZan(int postId) {
        Request_ykb.zanPost(String.valueOf(postId), new RequestHandler() {
            @Override
            public void onSuccess(BaseResponse response) {
            }

            @Override
            public void onFailure(int code, int status, String msg) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The lock is created on demand and is not reference counted, so one release frees it however
     * many times it was acquired. Removing the pending unlock stops a delayed release from an
     * earlier track from ending this one.
     */
    private void acquireWakeLock() {
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SmsSyncService.sync() wakelock.");
            mWakeLock.setReferenceCounted(false);
        }
        mWakeHandler.removeMessages(MESSAGE_WHAT_WAKE_UNLOCK);
        mWakeLock.acquire();
    }

    /**
     * The reference is dropped as well, so the next acquire builds a fresh lock.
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
     * Returns null when nothing has been started; the callers also check for null, since the row
     * may not be on screen.
     */
    private ListPlayerView getPlayingView() {
        return playPosition > -1 ? (ListPlayerView) getViewByPosition(playPosition, R.id.yi_player) : null;
    }

    /**
     * 停止播放器
     */
    public void stopPlayer() {
        if (mediaPlayer == null) {
            return;
        }
        // With playPosition -1 and no headers, get(-1) throws, and the catch ignores it, so a
        // first call with nothing playing only skips this step.
        try {
            getItemByLayoutPosition(playPosition).getPlayer().setState(Player.PlayerState.STOP);
        } catch (Exception e) {

        }

        if (playPosition > -1) {
            ListPlayerView playerView = (ListPlayerView) getViewByPosition(playPosition, R.id.yi_player);
            if (playerView != null) {
                playerView.stop();
            }
            try {
                // playPosition is cleared only when audio was actually playing; a paused row keeps
                // its position.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    playPosition = -1;
                }
            } catch (Exception e) {

            }
        }
    }


    /**
     * 播放
     */
    public void startPlayer() {
        if (mediaPlayer == null) {
            return;
        }
        try {
            getItemByLayoutPosition(playPosition).getPlayer().setState(Player.PlayerState.PLAY);
        } catch (Exception e) {

        }

        if (playPosition > -1) {
            ListPlayerView playerView = (ListPlayerView) getViewByPosition(playPosition, R.id.yi_player);
            if (playerView != null) {
                playerView.play();
            }
            try {
                // The isPrepared check keeps start from being called while preparation is still
                // running.
                if (mediaPlayer.isPrepared()) {
                    mediaPlayer.start();
                }
            } catch (Exception e) {

            }
        }

        // Resuming takes the lock again, because pausePlayer released it at once, without the
        // delay.
        acquireWakeLock();
    }

    /**
     * 暂停播放
     */
    public void pausePlayer() {
        if (mediaPlayer == null) {
            return;
        }

        // Same guarded update as in stopPlayer; the catch covers playPosition -1.
        try {
            getItemByLayoutPosition(playPosition).getPlayer().setState(Player.PlayerState.PAUSE);
        } catch (Exception e) {

        }

        if (playPosition > -1) {
            ListPlayerView playerView = (ListPlayerView) getViewByPosition(playPosition, R.id.yi_player);
            if (playerView != null) {
                playerView.pause();
            }
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            } catch (Exception e) {

            }
        }
        // Pausing releases the lock straight away rather than after 10 seconds.
        releaseWakeLock();
    }

    /**
     * 根据布局位置获取数据项
     */
    private SolfegeRank.Rank getItemByLayoutPosition(int position) {
        // Layout positions count header rows, so with one header, position 3 maps to data index 2.
        int index = position - getHeaderLayoutCount();
        return getData().get(index);
    }

    /**
     * The only method here that frees the shared player; the adapter does not release it by
     * itself.
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }
}
