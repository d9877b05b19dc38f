/*
 * Binds each part of a mixed post body to one reused row that holds a text view, an image view and
 * a video player. convert picks a setter from the item's type, matched case-insensitively. Each
 * setter shows exactly one of the three views and hides the other two, so a row reused from
 * another type does not keep that type's view visible. Media views take the screen width less 20
 * density-scaled units, with height kept in the item's aspect ratio. Link rows attach click
 * handlers that open a web page, a live detail or another post.
 */
package com.nornerel.music.fragment.post.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.beans.TextImagePost;
import com.nornerel.music.fragment.BridgetWebFragment;
import com.nornerel.music.fragment.live.LiveNewDetailFragment;
import com.nornerel.music.helper.image.FrescoUtils;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.helper.video.JCVideoPlayerStandard;
import com.nornerel.music.helper.video.OnVideoActionListener;
import com.nornerel.music.util.PostUtils;

import java.util.List;

public class TextImageListAdapter extends QuickAdapter<TextImagePost.Item> {

    /**
     * Given to every video player this adapter binds. setVideo reads it at bind time, so set it
     * before rows are bound; rows already bound keep the value they were given.
     */
    private OnVideoActionListener onVideoActionListener;

    public TextImageListAdapter(Context context, List<TextImagePost.Item> data, int layoutId, Object... params) {
        super(context, data, layoutId, params);
    }

    @Override
    public void convert(IViewHolder helper, final TextImagePost.Item item, int position) {
        String type = item.getType();
        // An item whose type matches none of these branches leaves the row as it was.
        if (type.equalsIgnoreCase("post_link")) {
            //post分享
            setPostLinkClick(helper, item);
        } else if (type.equalsIgnoreCase("live_link")) {
            setLiveLinkClick(helper, item);
        } else if (type.equalsIgnoreCase("text")) {
            setText(helper, item);
        } else if (type.equalsIgnoreCase("image")) {
            setImage(helper, item);
        } else if (type.equalsIgnoreCase("video")) {
            setVideo(helper, item);
        } else if (type.equalsIgnoreCase("out_text_link")) {
            setLinkText(helper, item);
        } else if (type.equalsIgnoreCase("out_image_link")) {
            setLinkImage(helper, item);
        }
    }

    private void setText(IViewHolder helper, TextImagePost.Item item) {
        // Plain text shows value in the default black colour.
        helper.setText(R.id.tv_txt, item.getValue())
                .setTextColor(R.id.tv_txt, getResources().getColor(R.color.yc_black))
                .setVisibility(R.id.tv_txt, View.VISIBLE)
                .setVisibility(R.id.sdv_img, View.GONE)
                .setVisibility(R.id.yi_video_player, View.GONE);
        // Clears any listener that a link row set earlier on this reused view, so plain text is
        // not clickable.
        helper.getView(R.id.tv_txt).setOnClickListener(null);
    }

    /**
     * Outbound text link: the label comes from text and the target from url, unlike in-app links,
     * which show value.
     */
    private void setLinkText(IViewHolder helper, final TextImagePost.Item item) {
        helper.setText(R.id.tv_txt, item.getText())
                .setTextColor(R.id.tv_txt, getResources().getColor(R.color.yc_title_bar_bg))
                .setVisibility(R.id.tv_txt, View.VISIBLE)
                .setVisibility(R.id.sdv_img, View.GONE)
                .setVisibility(R.id.yi_video_player, View.GONE);
        helper.setOnClickListener(R.id.tv_txt, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BridgetWebFragment.launch(getContext(), "", item.getUrl());
            }
        });
    }

    private void setImage(IViewHolder helper, TextImagePost.Item item) {
        //隐藏不必要的组件
        helper.setVisibility(R.id.tv_txt, View.GONE)
                .setVisibility(R.id.sdv_img, View.VISIBLE)
                .setVisibility(R.id.yi_video_player, View.GONE);

        SimpleDraweeView view = (SimpleDraweeView) helper.getView(R.id.sdv_img);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Image rows are not clickable; this drops a listener left by an image-link row that used
        // this view before.
        view.setOnClickListener(null);
        // Worked example: a 1080 px screen at density 3 gives 1080 - 20*3 = 1020 px.
        params.width = (int) (AppStructure.getInstance().getScreenWidth() - 20 * AppStructure.getInstance().getScreenDensity());
        // Integer arithmetic keeps the aspect ratio: width 1020 with a 2000x1000 style gives
        // 1020*1000/2000 = 510.
        params.height = params.width * item.getStyle().getHeight() / item.getStyle().getWidth();
        view.setLayoutParams(params);

        // Never asks for more than the original size: a 500x250 style in a 1020-wide slot requests
        // 500x250, while a 2000x1000 style requests 1020x510.
        view.setImageURI(UPanHelper.getInstance().getExactSizeUrl(item.getValue(),
                params.width > item.getStyle().getWidth() ? item.getStyle().getWidth() : params.width,
                params.height > item.getStyle().getHeight() ? item.getStyle().getHeight() : params.height));
    }

    /**
     * Outbound image link: text holds the image address, and url holds the page opened on tap.
     */
    private void setLinkImage(IViewHolder helper, final TextImagePost.Item item) {
        helper.setVisibility(R.id.tv_txt, View.GONE)
                .setVisibility(R.id.sdv_img, View.VISIBLE)
                .setVisibility(R.id.yi_video_player, View.GONE);

        SimpleDraweeView view = (SimpleDraweeView) helper.getView(R.id.sdv_img);
        // With style dimensions the size is computed here. Without them, the screen-size URL and
        // the target width are passed to FrescoUtils instead.
        if (item.getStyle() != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.width = (int) (AppStructure.getInstance().getScreenWidth() - 20 * AppStructure.getInstance().getScreenDensity());
            params.height = params.width * item.getStyle().getHeight() / item.getStyle().getWidth();
            view.setLayoutParams(params);

            view.setImageURI(UPanHelper.getInstance().getExactSizeUrl(item.getText(),
                    params.width > item.getStyle().getWidth() ? item.getStyle().getWidth() : params.width,
                    params.height > item.getStyle().getHeight() ? item.getStyle().getHeight() : params.height));
        } else {
            FrescoUtils.setControllerListener(view,
                    UPanHelper.getInstance().getScreenSizeUrl(item.getText()),
                    (int) (AppStructure.getInstance().getScreenWidth() - 20 * AppStructure.getInstance().getScreenDensity()));
        }

        // Set after both sizing branches, so the tap target is the same whether or not style was
        // present.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BridgetWebFragment.launch(getContext(), "", item.getUrl());
            }
        });
    }

    /**
     * Sized like images. value yields both the video URL, which is routed through the app proxy,
     * and the thumbnail, which is capped the same way as in setImage.
     */
    private void setVideo(IViewHolder helper, TextImagePost.Item item) {
        helper.setVisibility(R.id.tv_txt, View.GONE)
                .setVisibility(R.id.sdv_img, View.GONE)
                .setVisibility(R.id.yi_video_player, View.VISIBLE);

        JCVideoPlayerStandard playerView = (JCVideoPlayerStandard) helper.getView(R.id.yi_video_player);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
        params.width = (int) (AppStructure.getInstance().getScreenWidth() - 20 * AppStructure.getInstance().getScreenDensity());
        params.height = params.width * item.getStyle().getHeight() / item.getStyle().getWidth();
        playerView.setLayoutParams(params);

        playerView.setUp(AppStructure.getInstance().getProxy().getProxyUrl(UPanHelper.getInstance().getVideoUrl(item.getValue())), 0, "");
        playerView.thumbImageView.setImageURI(UPanHelper.getInstance().getExactSizeUrl(item.getValue(),
                params.width > item.getStyle().getWidth() ? item.getStyle().getWidth() : params.width,
                params.height > item.getStyle().getHeight() ? item.getStyle().getHeight() : params.height));

        // Re-applied on every bind because the player view moves between rows.
        playerView.setOnVideoActionListener(onVideoActionListener);
    }

    public void setOnVideoActionListener(OnVideoActionListener onVideoActionListener) {
        this.onVideoActionListener = onVideoActionListener;
    }

    /**
     * In-app live link: value is the label, and id selects the live item opened on tap.
     */
    private void setLiveLinkClick(IViewHolder helper, final TextImagePost.Item item) {
        helper.setText(R.id.tv_txt, item.getValue())
                .setTextColor(R.id.tv_txt, getResources().getColor(R.color.yc_title_bar_bg))
                .setVisibility(R.id.tv_txt, View.VISIBLE)
                .setVisibility(R.id.sdv_img, View.GONE)
                .setVisibility(R.id.yi_video_player, View.GONE)
                .setOnClickListener(R.id.tv_txt, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LiveNewDetailFragment.launch(getContext(), item.getId());
                    }
                });
    }

    /**
     * In-app post link: value is the label, and id selects the post opened on tap.
     */
    private void setPostLinkClick(IViewHolder helper, final TextImagePost.Item item) {
        helper.setText(R.id.tv_txt,item.getValue())
                .setTextColor(R.id.tv_txt, getResources().getColor(R.color.yc_title_bar_bg))
                .setVisibility(R.id.tv_txt, View.VISIBLE)
                .setVisibility(R.id.sdv_img, View.GONE)
                .setVisibility(R.id.yi_video_player, View.GONE)
                .setOnClickListener(R.id.tv_txt, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PostUtils.showPostDetail(getContext(), item.getId(),PostUtils.POST_TYPE_UNKNOWN);
                        // After the linked post opens, the hosting Activity is finished so the new
                        // post replaces the current screen. Any other context is left open.
                        if (getContext() instanceof Activity) {
                            ((Activity) getContext()).finish();
                        }
                    }
                });
    }
}
