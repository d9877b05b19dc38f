/*
 * Binds posts to feed rows: author header, text, an image grid, relative time, counters, and a tap
 * that opens the post detail. A post with id 0 has its text rendered as HTML and shows no
 * counters. Posts with a positive id get a like button, a comment count and a capped view count.
 * Liking updates the post and the counter before the request is sent. postZan undoes the like and
 * refreshes the whole list if the request fails.
 */
package com.nornerel.music.fragment.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.base.SingleClickListener;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.beans.NormalPost;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.model.user.UserItem;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.util.ArrayUtils;
import com.nornerel.music.util.DateUtils;
import com.nornerel.music.util.PostUtils;
import com.nornerel.music.util.UserUtils;
import com.nornerel.music.widget.ZanButton;
import com.nornerel.music.widget.listitem.UserListItemView;
import com.nornerel.music.widget.ninegrid.ImageInfo;
import com.nornerel.music.widget.ninegrid.NineGridView;
import com.nornerel.music.widget.ninegrid.preview.NineGridViewClickAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserAskAdapter extends QuickAdapter<NormalPost> {

    /**
     * When true, the first row gets a smaller top padding: 8dp instead of 20dp.
     */
    private boolean hasHeader = false;

    public UserAskAdapter(Context context, List<NormalPost> data, int layoutResId, boolean hasHeader) {
        super(context, data, layoutResId);
        this.hasHeader = hasHeader;
    }

    @Override
    public void convert(IViewHolder helper, final NormalPost item, int position) {
        // Padding is set on every bind because rows are recycled. Values are dp times the screen
        // density; at density 3 that gives 45px sides, a 24px or 60px top, and a 60px bottom.
        if (hasHeader && position == 0) {
            helper.getConvertView().setPadding(
                    (int) (AppStructure.getInstance().getScreenDensity() * 15),
                    (int) (8 * AppStructure.getInstance().getScreenDensity()),
                    (int) (15 * AppStructure.getInstance().getScreenDensity()),
                    (int) (20 * AppStructure.getInstance().getScreenDensity()));
        } else {
            helper.getConvertView().setPadding(
                    (int) (AppStructure.getInstance().getScreenDensity() * 15),
                    (int) (20 * AppStructure.getInstance().getScreenDensity()),
                    (int) (15 * AppStructure.getInstance().getScreenDensity()),
                    (int) (20 * AppStructure.getInstance().getScreenDensity()));
        }
        UserListItemView view = helper.getView(R.id.widget_user_info);
        // Following is turned off here. Only the avatar tap is wired, and it opens the creator's
        // user center.
        view.setEnableFollow(false);
        view.bindData(UserItem.parseBeans(item));
        view.setOnUserAvatarClickListener(new UserListItemView.OnUserAvatarClickListener() {
            @Override
            public void onUserClick() {
                UserUtils.openUCenter(getContext(), item.getCreator());
            }
        });

        // Text for id 0 is parsed as HTML; for any other id it is shown raw, so any markup appears
        // literally.
        if (item.getId() == 0) {
            helper.setText(R.id.widget_normal_text, Html.fromHtml(item.getContent().getText()));
        } else {
            helper.setText(R.id.widget_normal_text, item.getContent().getText());
        }

        NineGridView nineGridView = helper.getView(R.id.widget_grid_images);
        // Images arrive as one comma-separated string. A null or empty result hides the grid.
        String[] images = ArrayUtils.getArray(item.getContent().getImages(), ",");
        if (images != null && images.length != 0) {
            nineGridView.setVisibility(View.VISIBLE);

            // Cell size is a third of the screen width after 50dp of margins. For example, 1080px
            // at density 3 gives (1080 - 150) / 3 = 310px, which also sizes the square thumbnails.
            int screenWidth = (int) (AppStructure.getInstance().getScreenWidth() - 50 * AppStructure.getInstance().getScreenDensity()) / 3;
            nineGridView.setSingleImageRatio(1f);
            nineGridView.setSingleImageSize(screenWidth);

            ArrayList<ImageInfo> imageInfo = new ArrayList<>();
            if (images != null) {
                for (int i = 0; i < images.length; i++) {
                    ImageInfo info = new ImageInfo();
                    // Each image gets three URLs: the config prefix plus the path as the origin, a
                    // square thumbnail at the cell size, and UPanHelper's origin URL for the large
                    // preview.
                    info.setOriginUrl(ConfigCache.getInstance().getConfig().getPrefix() + images[i]);
                    info.setThumbnailUrl(UPanHelper.getInstance().getSquareSizeUrl(images[i], screenWidth));
                    info.setBigImageUrl(UPanHelper.getInstance().getOriginUrl(images[i]));
                    imageInfo.add(info);
                }
            }

            nineGridView.setAdapter(new NineGridViewClickAdapter(getContext(), imageInfo));
        } else {
            nineGridView.setVisibility(View.GONE);
        }

        helper.setText(R.id.yi_news_cmt_time, DateUtils.friendlyTime(item.getTime()));

        // Ids of 0 or below hide all three counters.
        if (item.getId() > 0) {
            helper.setVisibility(R.id.yi_zan_count, View.VISIBLE)
                    .setVisibility(R.id.yi_cmt_count, View.VISIBLE)
                    .setVisibility(R.id.yi_view_count, View.VISIBLE);

            final ZanButton zanButton = helper.getView(R.id.yi_zan_count);
            zanButton.setZaned(item.isHasZan());
            zanButton.setCount(item.getLikeCount());
            zanButton.setOnZanClickListener(new ZanButton.OnZanClickListener() {
                @Override
                public void onClick() {
                    // An already-liked post ignores taps, since there is no unlike path. The count
                    // and flag change before the request so the button updates immediately.
                    if (!item.isHasZan()) {
                        item.setLikeCount(item.getLikeCount() + 1);
                        item.setHasZan(true);
                        zanButton.setCount(item.getLikeCount());
                        postZan(item);
                    }
                }
            });

            helper.setText(R.id.yi_cmt_count, String.valueOf(item.getCommentCount()));

            // Counts above 999 show as "999+", so 1000 shows that while 999 shows itself.
            helper.setText(R.id.yi_view_count, item.getViewCount() > 999 ? "999+" : String.valueOf(item.getViewCount()));
        } else {
            helper.setVisibility(R.id.yi_zan_count, View.GONE)
                    .setVisibility(R.id.yi_cmt_count, View.GONE)
                    .setVisibility(R.id.yi_view_count, View.GONE);
        }

        // getContext is cast to Activity for showPostDetail, so this adapter must be created with
        // an Activity context.
        helper.getConvertView().setOnClickListener(new SingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostUtils.showPostDetail((Activity) getContext(), item.getId(), PostUtils.POST_TYPE_NORMAL);
            }
        }));
    }

    /**
     * Success needs no handling. On failure the local like is undone and the server's message is
     * shown as a toast.
     */
    private void postZan(final NormalPost item) {
        Request_ykb.zanPost(String.valueOf(item.getId()), new RequestHandler() {

            @Override
            public void onFailure(int errorType, int errorCode, String errorMessage) {
                // notifyDataSetChanged rebinds every row so the restored count and flag reach the
                // ZanButton, which was earlier updated directly rather than through a rebind.
                item.setLikeCount(item.getLikeCount() - 1);
                item.setHasZan(false);
                notifyDataSetChanged();
                Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(BaseResponse response) {
            }
        });
    }

}
