/*
 * Lists related live events beside a player. The row whose event id equals currentEventId is drawn
 * in blue with its selector shown. Tapping any other row reports its event id to the
 * VideoChangeListener. Rows pick up a new current id or listener only when next bound.
 */
package com.nornerel.music.fragment.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.SingleClickListener;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.data.entity.live.LiveEvent;
import com.nornerel.music.fragment.live.VideoChangeListener;
import com.nornerel.music.helper.upan.UPanHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class LiveReplayAdapter extends QuickAdapter<LiveEvent> {

    private VideoChangeListener videoChangeListener;
    /**
     * Id of the event being played; it is 0 until setCurrentEventId is called.
     */
    private int currentEventId;

    public LiveReplayAdapter(Context context, List<LiveEvent> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(IViewHolder iViewHolder, final LiveEvent item, int position) {
        SimpleDraweeView draweeView = iViewHolder.getView(R.id.yi_thumb);
        draweeView.setImageURI(UPanHelper.getInstance().getExactSizeUrl(item.getLogo(),
                (int) (112 * AppStructure.getInstance().getScreenDensity()), (int) (72 * AppStructure.getInstance().getScreenDensity())));

        // Blue title and visible selector for the current event, grey-blue title and hidden
        // selector otherwise.
        iViewHolder.setText(R.id.yi_title, item.getTitle())
                .setText(R.id.yi_remark, item.getRemark())
                .setTextColor(R.id.yi_title, item.getEventId() == currentEventId ? Color.rgb(68, 152, 255) : Color.rgb(72, 81, 103))
                .setVisibility(R.id.yi_selector, item.getEventId() == currentEventId);

        // If no listener is set at bind time, no new click handler is attached to the row.
        if (videoChangeListener != null) {
            iViewHolder.getConvertView().setOnClickListener(new SingleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on the row already playing do nothing; the listener is checked again
                    // here because it may have been cleared after binding.
                    if (item.getEventId() != currentEventId && videoChangeListener != null) {
                        // Records an analytics event before asking for the switch.
                        MobclickAgent.onEvent(getContext(), "live_event_related_click");
                        videoChangeListener.onChangeVideo(item.getEventId());
                    }
                }
            }));
        }
    }


    /**
     * Only stores the id; row colors change the next time rows are bound.
     */
    public void setCurrentEventId(int currentEventId) {
        this.currentEventId = currentEventId;
    }

    public void setVideoChangeListener(VideoChangeListener videoChangeListener) {
        this.videoChangeListener = videoChangeListener;
    }
}
