/*
 * Renders live broadcast rows: title, thumbnail, a state tag, and a line that holds either the
 * start time for upcoming broadcasts or the viewer count otherwise. The displayed state comes from
 * the item's status, except that a stopped broadcast with a video is shown as VOD.
 */
package com.nornerel.music.fragment.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.beans.LiveInfo;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.fragment.live.internal.LiveState;
import com.nornerel.music.util.DateUtils;
import com.nornerel.music.view.LiveTagView;

import java.util.List;

public class LiveInfoListAdapter extends QuickAdapter<LiveInfo> {


    /**
     * Extra layout parameters are passed on to QuickAdapter unchanged.
     */
    public LiveInfoListAdapter(Context context, List<LiveInfo> datas, int layoutId, Object... layoutParam) {
        super(context, datas, layoutId, layoutParam);
    }

    @Override
    public void convert(IViewHolder helper, LiveInfo item, int position) {
        helper.setText(R.id.yi_live_info_title, item.getTitle());
        // The thumbnail URL is the configured prefix followed by the logo path, requested at 112
        // by 72 with a default image.
        helper.displaySize(getContext(), R.id.yi_live_info_thumbnail,
                ConfigCache.getInstance().getConfig().getPrefix() + item.getLogo(),
                112, 72, R.drawable.image_default);

        LiveState liveState = LiveState.valueOf(item.getStatus());
        // A stopped broadcast with a video id above zero is tagged VOD; a video id of 0 keeps it
        // STOPPED.
        if (liveState == LiveState.STOPPED && item.getVideoId() > 0) {
            liveState = LiveState.VOD;
        }
        LiveTagView tagView = helper.getView(R.id.yi_live_state);
        tagView.setLiveState(liveState);

        ImageView image = helper.getView(R.id.yi_live_join_num_img);
        TextView viewerText = helper.getView(R.id.yi_live_join_num);
        switch (liveState) {
            case FUTURE:
                // Upcoming broadcasts hide the viewer icon and show the start time instead of a
                // count.
                image.setVisibility(View.GONE);
                viewerText.setText(DateUtils.futureTime(item.getStartTime()));
                break;
            case LIVING:
                // The icon is made visible again because a recycled row may have hidden it for a
                // FUTURE item.
                image.setVisibility(View.VISIBLE);
                image.setColorFilter(Color.rgb(216, 216, 216));
                viewerText.setText(String.format("%d人观看", item.getViewCount()));
                break;
            case STOPPED:
            case VOD:
                image.setVisibility(View.VISIBLE);
                image.setColorFilter(Color.rgb(216, 216, 216));
                viewerText.setText(String.format("%d人观看", item.getViewCount()));
                break;
        }
    }
}
