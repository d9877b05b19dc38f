/*
 * Shows the header of a normal post: the author row with an optional follow button, the text, a
 * grid of the post's images, and a footer. bindingData keeps the NormalDetail in mHeadInfoResponse
 * and wires every view. A follow click goes through updateFollowState, which sends a request,
 * stores the returned state and posts a UserFollowDataChangedEvent. onNewComment adds one to the
 * stored comment count and redraws the footer. The @BindView fields must be filled before
 * bindingData or onNewComment touch them.
 */
package com.nornerel.music.fragment.post.header;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.beans.Follow;
import com.nornerel.music.beans.NormalDetail;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.event.UserFollowDataChangedEvent;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.model.user.UserItem;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.util.StringUtil;
import com.nornerel.music.util.UserUtils;
import com.nornerel.music.widget.listitem.PostFootView;
import com.nornerel.music.widget.listitem.UserListItemView;
import com.nornerel.music.widget.ninegrid.ImageInfo;
import com.nornerel.music.widget.ninegrid.NineGridView;
import com.nornerel.music.widget.ninegrid.preview.NineGridViewClickAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class NomalPostHeader extends AbsPostHeader<NormalDetail>
{
    @BindView(R.id.yi_text)
    TextView contentView;

    @BindView(R.id.yi_image_grid)
    NineGridView nineGridView;

    @BindView(R.id.yi_user_view)
    UserListItemView userView;

    @BindView(R.id.yi_post_foot)
    PostFootView footView;

    @Override
    public void bindingData(final NormalDetail response)
    {
        // A null detail leaves the views and the stored data unchanged.
        if (response == null)
        {
            return;
        }

        mHeadInfoResponse = response;

        // Follow is offered only when the response carries follow info, a user is logged in, and
        // the post's creator is not that user, so a viewer cannot follow themselves.
        userView.setEnableFollow(mHeadInfoResponse.getFollow() != null &&
                                 LoginCache.getInstance().isLogin() &&
                                 mHeadInfoResponse.getPost().getCreator().getId() != LoginCache.getInstance().getLoginUserId());
        userView.bindData(UserItem.parseBeans(response));

        userView.setOnFollowClickListener(new UserListItemView.OnFollowClickListener()
        {
            @Override
            public void onFollowClick(int position, boolean follow)
            {
                // The click's position and follow arguments are ignored. The direction of the
                // request comes from the stored follow state instead.
                updateFollowState();
            }
        });
        userView.setOnUserAvatarClickListener(new UserListItemView.OnUserAvatarClickListener()
        {
            @Override
            public void onUserClick()
            {
                UserUtils.openUCenter(getContext(), response.getPost().getCreator());
            }
        });

        footView.setOnZanCallback(new PostFootView.OnZanCallback()
        {
            @Override
            public void onZaned()
            {
                // Only records an analytics event named post_detail_like.
                MobclickAgent.onEvent(getContext(), "post_detail_like");
            }
        });
        footView.bindData(response.getPost());
        
        contentView.setText(mHeadInfoResponse.getPost().getContent().getText());
        // Images arrive as a comma-separated string of ids. With none, the grid is hidden.
        if (!StringUtil.isEmpty(mHeadInfoResponse.getPost().getContent().getImages()))
        {
            String[] imageIds = mHeadInfoResponse.getPost().getContent().getImages().split(",");

            // Cell width is the screen width minus 50 density-scaled pixels, cast to int before
            // the integer division by 3. A 720 px screen at density 2 gives (720 - 100) / 3 = 206.
            int gridImageWidth = (int)(AppStructure.getInstance().getScreenWidth() - 50 * AppStructure.getInstance().getScreenDensity()) / 3;
            // A lone image is shown with ratio 1 and the same width as one grid cell.
            nineGridView.setSingleImageRatio(1);
            nineGridView.setSingleImageSize(gridImageWidth);

            ArrayList<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
            if (imageIds != null)
            {
                // One ImageInfo is built per id, in string order. String.split drops trailing
                // empty ids, so "a,b," yields two entries, while ",a" yields an empty first id.
                for (int i = 0; i < imageIds.length; i++)
                {
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.setOriginUrl(ConfigCache.getInstance().getConfig().getPrefix() + imageIds[i]);
                    imageInfo.setThumbnailUrl(UPanHelper.getInstance().getSquareSizeUrl(imageIds[i], gridImageWidth));
                    imageInfo.setBigImageUrl(UPanHelper.getInstance().getOriginUrl(imageIds[i]));
                    imageInfos.add(imageInfo);
                }
            }
            nineGridView.setAdapter(new NineGridViewClickAdapter(getContext(), imageInfos));
        }
        else
        {
            nineGridView.setVisibility(View.GONE);
        }
    }

    private void updateFollowState()
    {
        // Without follow info there is no current state to invert, so no request is sent.
        if (mHeadInfoResponse.getFollow() == null)
        {
            return;
        }

        // Sends the creator id and the opposite of the current following flag, both as strings.
        // For example, it sends "false" when the user is already following.
        Request_ykb.addOrCancelFocus(String.valueOf(mHeadInfoResponse.getPost().getCreator().getId()),
                String.valueOf(!mHeadInfoResponse.getFollow().isFollowing()),
                new RequestHandler()
                {

                    @Override
                    public void onSuccess(BaseResponse baseResponse)
                    {
                        if (baseResponse == null)
                        {
                            return;
                        }

                        // The new state comes from the server's data string. "true" in any letter
                        // case gives true; anything else, including null, gives false.
                        boolean newFollowState = Boolean.valueOf(baseResponse.getData());

                        if (mHeadInfoResponse.getFollow() != null)
                        {
                            mHeadInfoResponse.getFollow().setFollowing(newFollowState);
                        }
                        else
                        {
                            mHeadInfoResponse.setFollow(new Follow(newFollowState, false));
                        }

                        // Other listeners learn of the change through the bus. This method does
                        // not redraw userView itself.
                        EventBus.getDefault().post(new UserFollowDataChangedEvent());
                    }

                    // On failure the stored follow flag stays as it was.
                    @Override
                    public void onFailure(int error_type, int error_code, String error_message)
                    {

                    }
                });
    }

    @Override
    public void onNewComment()
    {
        // Ignored until the views are bound and header data exists. A comment posted before the
        // detail loads therefore changes no count.
        if (footView != null && getHeaderData() != null)
        {
            int currentCommentCount = getHeaderData().getPost().getCommentCount();
            getHeaderData().getPost().setCommentCount(currentCommentCount + 1);
            footView.updateCommentCount(getHeaderData().getPost().getCommentCount());
        }
    }

    @Override
    public int inflateViewId()
    {
        return R.layout.head_normal_post;
    }
}
