/*
 * Binds each LiveEvent into a home-page video cell through QuickAdapter's convert callback, which
 * hands in a recycled view holder. A missing event or one with id 0 hides the cell. Otherwise the
 * thumbnail is sized to half the usable screen width, rounded, and loaded from a URL requested at
 * that exact pixel size. The event's LiveState picks the icon and the two status texts. Every
 * shown cell ends with a click listener that records an analytics event and opens the live detail
 * page for the event's eventId.
 */
package com.nornerel.music.fragment.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.SingleClickListener;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.data.entity.live.LiveEvent;
import com.nornerel.music.fragment.live.LiveNewDetailFragment;
import com.nornerel.music.fragment.live.internal.LiveState;
import com.nornerel.music.helper.upan.UPanHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 首页 视频 视频直播
 */
public class HomeVideoAdapter extends QuickAdapter<LiveEvent> {
    public HomeVideoAdapter(Context context, List<LiveEvent> dataList, int layoutId, Object... params) {
        super(context, dataList, layoutId, params);
    }

    @Override
    public void convert(final IViewHolder holder, final LiveEvent item, int position) {
        // The row is hidden instead of dropped, so it keeps its place. The VISIBLE call below is
        // needed because a recycled view may still be hidden from an earlier placeholder.
        if (item == null || item.getId() == 0) {
            holder.setVisibility(R.id.yi_video_item, View.GONE);
            return;
        }
        holder.setVisibility(R.id.yi_video_item, View.VISIBLE);
        SimpleDraweeView thumbView = (SimpleDraweeView) holder.getView(R.id.yi_live_thumbnail);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) thumbView.getLayoutParams();
        // Two cells share the width left after 41dp of margins. At 1080px and density 3 this is
        // (1080 - 123) / 2 = 478.5, cast to 478px wide. The height is 478 / 1.561, which gives
        // 306px.
        layoutParams.width = (int) ((AppStructure.getInstance().getScreenWidth() - 41 * AppStructure.getInstance().getScreenDensity()) / 2);
        layoutParams.height = (int) (layoutParams.width / 1.561);
        thumbView.setLayoutParams(layoutParams);
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(AppStructure.getInstance().getScreenDensity() * 6);
        // Fresco paints the overlay color over the area outside the rounded corners, so the
        // corners blend in only on a white background.
        roundingParams.setOverlayColor(Color.WHITE);
        thumbView.getHierarchy().setRoundingParams(roundingParams);
        TextView yiLeft = (TextView) holder.getView(R.id.yi_left);
        TextView yiRight = (TextView) holder.getView(R.id.yi_right);
        // The URL is built from the pixel size computed above, so this call must stay after the
        // layout sizing.
        thumbView.setImageURI(Uri.parse(UPanHelper.getInstance().getExactSizeUrl(item.getLogo(), layoutParams.width, layoutParams.height)));
        holder.setText(R.id.yi_live_title, item.getTitle());
        // Only LIVING and VOD bind the icon and status texts. Any other state clears them, so a
        // recycled row shows nothing of its last item.
        switch (LiveState.valueOf(item.getStatus())) {
            case LIVING:
                yiLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_white_live),
                        null, null, null);
                yiLeft.setText(String.format("%d 人参与", item.getViewCount()));
                yiRight.setText("正在直播");
                holder.getConvertView().setOnClickListener(new SingleClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(getContext(), "home_hot_live");
                        LiveNewDetailFragment.launch(getContext(), item.getEventId());
                    }
                }));
                break;
            case VOD:
                yiLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_white_video),
                        null, null, null);
                yiLeft.setText(String.format("%d 次播放", item.getViewCount()));
                yiRight.setText("精彩回顾");
                break;
            default:
                yiLeft.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                yiLeft.setText("");
                yiRight.setText("");
                break;
        }
        // This listener is set for every shown state and replaces the one set in the LIVING case.
        // As a result every visible cell opens the detail page, whatever its state.
        holder.getConvertView().setOnClickListener(new SingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "home_hot_live");
                LiveNewDetailFragment.launch(getContext(), item.getEventId());
            }
        }));
    }
}
