/*
 * Shows the header for a text-and-image post: the creator row with a follow toggle, the like and
 * comment footer, and the post's content items in a list filled by TextImageListAdapter. Video
 * playback runs through static JCVideoPlayer calls: onPause pauses all videos, and the back key
 * first tries to leave fullscreen. The follow toggle works as in the solfege header: the server
 * flips the state, the result is stored on the header data and UserFollowDataChangedEvent is
 * posted.
 */
package com.nornerel.music.fragment.post.header;

import android.view.KeyEvent;

import butterknife.BindView;

import com.nornerel.music.R;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.beans.Follow;
import com.nornerel.music.beans.TextImageDetail;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.event.UserFollowDataChangedEvent;
import com.nornerel.music.fragment.post.AuditionPostDetailFragment;
import com.nornerel.music.fragment.post.adapter.TextImageListAdapter;
import com.nornerel.music.helper.video.JCVideoPlayer;
import com.nornerel.music.helper.video.OnVideoActionListener;
import com.nornerel.music.model.user.UserItem;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.util.UserUtils;
import com.nornerel.music.view.MyListView;
import com.nornerel.music.widget.listitem.PostFootView;
import com.nornerel.music.widget.listitem.UserListItemView;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 文本加图片
 */
public class TextImageHeader extends
        AbsPostHeader<TextImageDetail> {

    @BindView(R.id.yi_item_list)
    MyListView myListView;
    @BindView(R.id.yi_user_view)
    UserListItemView userView;//用户信息
    @BindView(R.id.yi_post_foot)
    PostFootView footView;//赞评论转发等

    /**
     * Built on the first bind only; later binds keep this adapter and do not pass it the new
     * post's list.
     */
    private TextImageListAdapter textImageListAdapter;

    @Override
    public int inflateViewId() {
        return R.layout.head_textimage_post;
    }

    @Override
    public void bindingData(TextImageDetail data) {
        if (data == null) {
            return;
        }
        mHeadInfoResponse = data;

        //user
        userView.setEnableFollow(mHeadInfoResponse.getFollow() != null && LoginCache.getInstance().isLogin()
                && mHeadInfoResponse.getPost().getCreator().getId() != LoginCache.getInstance().getLoginUserId());
        userView.bindData(UserItem.parseBeans(data));
        // Each tap calls updateFollowState, which asks the server to flip the stored state; the
        // flag the view passes in is not used.
        userView.setOnFollowClickListener(new UserListItemView.OnFollowClickListener() {
            @Override
            public void onFollowClick(int position, boolean follow) {
                updateFollowState();
            }
        });
        userView.setOnUserAvatarClickListener(new UserListItemView.OnUserAvatarClickListener() {
            @Override
            public void onUserClick() {
                // Reads the creator from the captured data, the same object as mHeadInfoResponse
                // at bind time.
                UserUtils.openUCenter(getContext(), data.getPost().getCreator());
            }
        });

        footView.setOnZanCallback(new PostFootView.OnZanCallback() {
            @Override
            public void onZaned() {
                // Each like the footer reports is recorded as the "post_detail_like" analytics
                // event.
                MobclickAgent.onEvent(getContext(), "post_detail_like");
            }
        });
        footView.bindData(data.getPost());

        if(textImageListAdapter == null) {
            textImageListAdapter = new TextImageListAdapter(getContext(), mHeadInfoResponse.getPost().getContent().getList(), R.layout.mix_img_item);
            myListView.setAdapter(textImageListAdapter);
            textImageListAdapter.setOnVideoActionListener(new OnVideoActionListener() {
                @Override
                public void onActionStart() {
                    // When a video starts, the host's list audio is paused if the host is an
                    // AuditionPostDetailFragment, so the two do not overlap.
                    if (getFragment() != null && getFragment() instanceof AuditionPostDetailFragment) {
                        ((AuditionPostDetailFragment) getFragment()).pauseListAudio();
                    }
                }

                @Override
                public void onActionPause() {

                }
            });
        }
    }

    private void updateFollowState() {
        // No request is made without follow info, matching the condition that enables the follow
        // button.
        if(mHeadInfoResponse.getFollow() == null) return;
        // Sends the creator id and the opposite of the stored state, so a current follower sends
        // "false".
        Request_ykb.addOrCancelFocus(String.valueOf(mHeadInfoResponse.getPost().getCreator().getId()),
                String.valueOf(!mHeadInfoResponse.getFollow().isFollowing()), new RequestHandler() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        if(response == null)return;

                        // Only the text "true", in any case, counts as following; any other value,
                        // null included, gives false.
                        boolean isFollow = Boolean.valueOf(response.getData());
                        if (mHeadInfoResponse.getFollow() != null) {
                            mHeadInfoResponse.getFollow().setFollowing(isFollow);
                        } else {
                            mHeadInfoResponse.setFollow(new Follow(isFollow, false));
                        }
                        // Tells EventBus subscribers that follow data has changed.
                        EventBus.getDefault().post(new UserFollowDataChangedEvent());
                    }

                    // A failed request is ignored, and the stored state stays as it was.
                    @Override
                    public void onFailure(int method, int errorCode,
                                          String errorMessage) {
                    }
                });
    }

    public void onDestory() {
        JCVideoPlayer.backPress();
    }

    //暂停所有视频播放
    @Override
    public void onPause() {
        // Videos are paused before the base class handles the pause.
        JCVideoPlayer.pauseAllVideos();
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For the back key, the handled result is whatever exitFullscreen returns. Every other
            // key goes to the base class.
            return JCVideoPlayer.exitFullscreen(getContext());
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewComment() {
        if (footView != null && getHeaderData() != null) {
            // Only the local count changes: it goes up by one and the footer shows the new value,
            // with no server call.
            getHeaderData().getPost().setCommentCount(getHeaderData().getPost().getCommentCount() + 1);
            footView.updateCommentCount(getHeaderData().getPost().getCommentCount());
        }
    }
}
