/*
 * Binds each Track of one TrackSet to a row showing its number, last training time, capped record
 * count, frame flag and best score, and routes taps. A tap on the row opens training for that
 * track, and a tap on the record count opens its record list. Both open within the TrackSet given
 * at construction.
 */
package com.nornerel.music.fragment.solfege.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.beans.Track;
import com.nornerel.music.beans.TrackSet;
import com.nornerel.music.fragment.solfege.SolfegeRecordListFragment;
import com.nornerel.music.fragment.solfege.TrackTrainingFragment;
import com.nornerel.music.util.DateUtils;

import java.util.List;

public class TrackListAdapter extends QuickAdapter<Track> {

    public TrackListAdapter(Context context, List<Track> data,
                            int layoutId, TrackSet trackSet) {
        super(context, data, layoutId);
        this.trackSet = trackSet;
    }

    private TrackSet trackSet;

    @Override
    public void convert(IViewHolder holder, final Track item, int position) {
        // An empty or null time shows the not-practised label. Counts above 99 are capped: 120
        // shows "99+" and 42 shows "42".
        holder.setText(R.id.yi_track_number, String.valueOf(item.getNumber()))
                .setText(R.id.yi_training_time,
                        TextUtils.isEmpty(item.getTime()) ? "未练习" :
                                DateUtils.friendlyTime(item.getTime()))
                .setText(R.id.yi_record_count,
                        String.valueOf(item.getRecordCount() > 99 ? "99+" : item.getRecordCount()))
                .setVisibility(R.id.yi_track_flag, !TextUtils.isEmpty(item.getFrame()) ? View.VISIBLE : View.GONE);
        // A score of -1 marks a track with no score yet, so the score container is hidden.
        if (item.getScore() == -1) {
            holder.setVisibility(R.id.yi_score_container, View.GONE);
        } else {
            holder.setText(R.id.yi_max_score, String.valueOf(item.getScore()))
                    .setVisibility(R.id.yi_score_container, View.VISIBLE);
        }
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackTrainingFragment.launch(getContext(), trackSet, item);
            }
        });
        // A clickable child handles its own tap, so a tap on the record count opens the record
        // list instead of training.
        holder.setOnClickListener(R.id.yi_record_count, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SolfegeRecordListFragment.launch(getContext(), trackSet, item);
            }
        });
    }
}
