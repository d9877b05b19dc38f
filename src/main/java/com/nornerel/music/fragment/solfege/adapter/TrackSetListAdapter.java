/*
 * Binds each TrackSet to a row showing its name, its track count and its last training time. An
 * empty time shows the not-practised label. The frame flag is visible only when the set has a
 * frame.
 */
package com.nornerel.music.fragment.solfege.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.beans.TrackSet;
import com.nornerel.music.util.DateUtils;

import java.util.List;

public class TrackSetListAdapter extends QuickAdapter<TrackSet> {

    public TrackSetListAdapter(Context context, List<TrackSet> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(IViewHolder holder, TrackSet item, int position) {
        holder.setText(R.id.yi_track_set_title, item.getName())
                .setText(R.id.yi_track_set_count, String.valueOf(item.getCount()))
                .setText(R.id.yi_training_time, TextUtils.isEmpty(item.getTime()) ?
                        "未练习" : DateUtils.friendlyTime(item.getTime()))
                .setVisibility(R.id.yi_track_flag, item.isHasFrame() ? View.VISIBLE : View.GONE);


    }
}
