/*
 * Lays out replay video cells, sizing each container to a width computed once from the screen with
 * a 16:9 height. Each cover image is requested from UPanHelper at exactly that size. Each cell
 * also shows the play count, title and a short-form duration.
 */
package com.nornerel.music.fragment.video.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.data.entity.live.VideoInfo;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.util.DateUtils;

import java.util.List;

public class VideoReplayListAdapter extends QuickAdapter<VideoInfo> {

    private int imageViewWidth;
    private int imageViewHeight;

    public VideoReplayListAdapter(Context context, List<VideoInfo> datas, int layoutId) {
        super(context, datas, layoutId);
        // Takes half of the screen width minus 41 times the density. For example, a 1080 px screen
        // at density 3 gives (int)(1080 - 123) = 957, then 957 / 2 = 478 px.
        this.imageViewWidth = (int) (AppStructure.getInstance().getScreenWidth() - 41 * AppStructure.getInstance().getScreenDensity()) / 2;
        // The height is 720/1280 of the width, so 478 becomes 344160 / 1280 = 268 after integer
        // division.
        this.imageViewHeight = (this.imageViewWidth * 720) / 1280;
    }

    @Override
    public void convert(IViewHolder holder, VideoInfo info, int position) {
        SimpleDraweeView thumbnail = (SimpleDraweeView) holder.getView(R.id.yi_video_info_thumbnail);
        View container = holder.getView(R.id.yi_video_info_container);
        // The cast requires the container's parent in the item layout to be a LinearLayout; any
        // other parent makes it throw ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
        params.width = imageViewWidth;
        params.height = imageViewHeight;
        container.setLayoutParams(params);
        thumbnail.setImageURI(UPanHelper.getInstance().getExactSizeUrl(info.getCover(),
                imageViewWidth, imageViewHeight));
        holder.setText(R.id.yi_video_num, String.format("%d次播放", info.getCount()))
                .setText(R.id.yi_video_info_title, info.getTitle())
                .setText(R.id.yi_video_duration, DateUtils.convertShortTime(info.getDuration()));
    }

}
