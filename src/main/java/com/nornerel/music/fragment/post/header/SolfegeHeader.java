/*
 * Shows the header for a solfege post: the creator row with a follow toggle, the post text, the
 * like and comment footer, the stave image and a player for the post's recording. onPrepare
 * creates the SafeMediaPlayer, and bindingData loads the recording through prepareRecord.
 * Preparing does not start playback; a tap on the player view toggles play and pause once
 * isPrepared is true. A follow change is sent to the server, stored on the header data and
 * announced with UserFollowDataChangedEvent.
 */
package com.nornerel.music.fragment.post.header;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.beans.Follow;
import com.nornerel.music.beans.SolfegeDetail;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.event.UserFollowDataChangedEvent;
import com.nornerel.music.fragment.comment.CommentDetailFragment;
import com.nornerel.music.fragment.post.AuditionPostDetailFragment;
import com.nornerel.music.helper.image.FrescoUtils;
import com.nornerel.music.helper.media.SafeMediaPlayer;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.model.user.UserItem;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.util.UserUtils;
import com.nornerel.music.widget.ListPlayerView;
import com.nornerel.music.widget.StanderAudioView;
import com.nornerel.music.widget.listitem.PostFootView;
import com.nornerel.music.widget.listitem.UserListItemView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

/**
 * 视唱
 */
public class SolfegeHeader extends
        AbsPostHeader<SolfegeDetail> {

    @BindView(R.id.yi_solfege_stave)
    SimpleDraweeView staveImageView;
    @BindView(R.id.yi_solfege_title)
    TextView titleView;
    @BindView(R.id.yi_stander_audio)
    StanderAudioView standerAudioView;
    @BindView(R.id.yi_audio_player)
    ListPlayerView playerView;//播放器
    @BindView(R.id.yi_user_view)
    UserListItemView userView;//用户信息
    @BindView(R.id.yi_post_foot)
    PostFootView footView;//赞评论转发等

    private SafeMediaPlayer mediaPlayer;
    /**
     * Set to false before each new data source is loaded and to true in the prepared callback;
     * taps before that do nothing.
     */
    private boolean isPrepared = false;

    @Override
    public int inflateViewId() {
        return R.layout.head_solfege_post;
    }

    @Override
    public void onPrepare() {
        initAudioPlayer();
    }

    @Override
    public void bindingData(SolfegeDetail data) {
        if (data == null) {
            return;
        }
        mHeadInfoResponse = data;

        // Uses the mediaPlayer built in onPrepare, so onPrepare must run before bindingData.
        prepareRecord();

        //user
        userView.setEnableFollow(mHeadInfoResponse.getFollow() != null && LoginCache.getInstance().isLogin()
                && mHeadInfoResponse.getPost().getCreator().getId() != LoginCache.getInstance().getLoginUserId());
        userView.bindData(UserItem.parseBeans(data));
        // Each tap calls updateFollowState, which asks the server to flip the stored state; the
        // follow flag the view passes in is not used.
        userView.setOnFollowClickListener(new UserListItemView.OnFollowClickListener() {
            @Override
            public void onFollowClick(int position, boolean follow) {
                updateFollowState();
            }
        });
        userView.setOnUserAvatarClickListener(new UserListItemView.OnUserAvatarClickListener() {
            @Override
            public void onUserClick() {
                // Reads the creator from the captured data, which is the same object as
                // mHeadInfoResponse at bind time.
                UserUtils.openUCenter(getContext(), data.getPost().getCreator());
            }
        });

        //头部描述
        titleView.setText(mHeadInfoResponse.getPost().getContent().getText());

        footView.setOnZanCallback(new PostFootView.OnZanCallback() {
            @Override
            public void onZaned() {
                // Each like the footer reports is recorded as the "post_detail_like" analytics
                // event.
                MobclickAgent.onEvent(getContext(), "post_detail_like");
            }
        });
        footView.bindData(data.getPost());

        //谱子
        FrescoUtils.setControllerListener(staveImageView, UPanHelper.getInstance()
                        .getLargeImageUrl(mHeadInfoResponse.getPost().getContent().getStave())
                , (int) (AppStructure.getInstance().getScreenWidth() - AppStructure.getInstance().getScreenDensity() * 10 * 2));
    }

    private void initAudioPlayer() {
        mediaPlayer = new SafeMediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Unlike the reply header, preparing here only records readiness and duration; it does not
        // start playback.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                isPrepared = true;
                playerView.setDuration(mp.getDuration());
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion puts the view back into its stopped state.
                playerView.stop();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                playerView.stop();
                // Returning false makes MediaPlayer also call the completion listener, so
                // playerView.stop() runs a second time there.
                return false;
            }
        });
        playerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the player view toggles playback through playAudio.
                playAudio();
            }
        });
    }

    private void playAudio() {
        // Taps before the recording has been prepared are ignored.
        if (isPrepared) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playerView.pause();
            } else {
                // Before starting, if the host fragment is one of the two detail types, its list
                // audio is paused so the list and this header do not play at once.
                if (getFragment() != null && getFragment() instanceof AuditionPostDetailFragment) {
                    ((AuditionPostDetailFragment) getFragment()).pauseListAudio();
                }

                if (getFragment() != null && getFragment() instanceof CommentDetailFragment) {
                    ((CommentDetailFragment) getFragment()).pauseListAudio();
                }

                mediaPlayer.start();
                playerView.play();
            }
        }
    }

    @Override
    public void onPause() {
        // Acts only while audio is playing, and pauses both the player and the view.
        if (isPrepared && mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playerView.pause();
        }
    }

    private void updateFollowState() {
        // No request is made without follow info, matching the condition that enables the follow
        // button.
        if(mHeadInfoResponse.getFollow() == null) return;
        // Sends the creator id and the opposite of the stored state as strings: if the user
        // follows now, it sends "false" to unfollow.
        Request_ykb.addOrCancelFocus(String.valueOf(mHeadInfoResponse.getPost().getCreator().getId()),
                String.valueOf(!mHeadInfoResponse.getFollow().isFollowing()), new RequestHandler() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        if(response == null)return;

                        // Boolean.valueOf gives true only for "true" in any case; any other data,
                        // null included, counts as not following.
                        boolean isFollow = Boolean.valueOf(response.getData());
                        if (mHeadInfoResponse.getFollow() != null) {
                            mHeadInfoResponse.getFollow().setFollowing(isFollow);
                        } else {
                            mHeadInfoResponse.setFollow(new Follow(isFollow, false));
                        }
                        // Tells EventBus subscribers that follow data has changed.
                        EventBus.getDefault().post(new UserFollowDataChangedEvent());
                    }

                    // A failed request is ignored, and the stored follow state stays as it was.
                    @Override
                    public void onFailure(int method, int errorCode,
                                          String errorMessage) {
                    }
                });
    }

    private void prepareRecord() {
        try {
            // An empty record path loads nothing. A toast is shown only when the host is an
            // AuditionPostDetailFragment.
            if (TextUtils.isEmpty(mHeadInfoResponse.getPost().getContent().getRecord())) {
                if (getFragment() instanceof AuditionPostDetailFragment) {
                    ((AuditionPostDetailFragment) getFragment()).toastMessage("歌曲正在处理中，请稍后查看");
                }
            } else {
                // Resetting puts the player back in its idle state so a rebind can set a new data
                // source, and the flag blocks taps until the new prepare finishes.
                isPrepared = false;
                mediaPlayer.reset();
                // The source URL is the configured prefix plus the record path, passed through the
                // app's proxy.
                mediaPlayer.setDataSource(AppStructure.getInstance()
                        .getProxy().getProxyUrl(ConfigCache.getInstance().getConfig().getPrefix() + mHeadInfoResponse.getPost().getContent().getRecord()));
                mediaPlayer.prepareAsync();
            }
        } catch (IOException e) {
            // An IOException is only printed, and isPrepared stays false.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        mediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onNewComment() {
        // Only the local count changes: it goes up by one (4 becomes 5), and the footer shows the
        // new value.
        if (footView != null && getHeaderData() != null) {
            getHeaderData().getPost().setCommentCount(getHeaderData().getPost().getCommentCount() + 1);
            footView.updateCommentCount(getHeaderData().getPost().getCommentCount());
        }
    }
}
