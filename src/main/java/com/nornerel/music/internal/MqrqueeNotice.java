/*
 * Builds marquee item views for hot-live entries. Each view inflates the notice_item layout as a
 * TextView and shows the entry's title, using an inflater created once in the constructor.
 */
package com.nornerel.music.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.nornerel.music.R;
import com.nornerel.music.beans.HomeRecommendData;
import com.nornerel.music.widget.marquee.MarqueeFactory;

public class MqrqueeNotice extends MarqueeFactory<TextView, HomeRecommendData.HotLive> {

    private LayoutInflater inflater;

    public MqrqueeNotice(Context mContext) {
        super(mContext);
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public TextView generateMarqueeItemView(HomeRecommendData.HotLive data) {
        // Inflated without a parent, so the root's XML layout parameters are not applied; the cast
        // needs that root to be a TextView.
        TextView view = (TextView)inflater.inflate(R.layout.notice_item, null);
        view.setText(data.getTitle());
        return view;
    }
}
