/*
 * Binds one ClubTrackSet per row: its frame flag, its name, and its selection progress shown as
 * the selected count beside a "/total" label.
 */
package com.nornerel.music.fragment.club.adapter;

import android.content.Context;

import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.data.entity.club.ClubTrackSet;

import java.util.List;

public class ClubTrackSetListAdapter extends QuickAdapter<ClubTrackSet> {

    public ClubTrackSetListAdapter(Context context,List<ClubTrackSet> items,int layoutId,Object...params){
        super(context,items,layoutId,params);
    }

    @Override
    public void convert(IViewHolder viewHolder, ClubTrackSet item, int position) {
        // For example, 3 selected out of 12 tracks shows "3" in one view and "/12" in the next.
        viewHolder.setVisibility(R.id.yi_track_flag,item.isHasFrame())
                .setText(R.id.yi_track_name,item.getName())
                .setText(R.id.yi_track_select_count,String.valueOf(item.getSelectedCount()))
                .setText(R.id.yi_track_total_count,String.format("/%d",item.getCount()));
    }
}
