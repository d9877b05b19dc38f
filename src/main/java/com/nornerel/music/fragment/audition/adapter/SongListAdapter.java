/*
 * Binds each Song to a training row showing its title, an optional remark, the last practice time
 * (or "未练习" when there is none) and its record count. Tapping the count opens that song's record
 * list, and tapping anywhere else on the row opens its detail page.
 */
package com.nornerel.music.fragment.audition.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.beans.Song;
import com.nornerel.music.fragment.audition.AuditionDetailFragment;
import com.nornerel.music.fragment.audition.AuditionRecordListFragment;
import com.nornerel.music.util.DateUtils;

import java.util.List;

public class SongListAdapter extends QuickAdapter<Song> {

    public SongListAdapter(Context context, List<Song> list, int layoutId,
            Object... typeHelper) {
        // The extra arguments are handed unchanged to QuickAdapter.
        super(context, list, layoutId, typeHelper);

    }

    @Override
    public void convert(IViewHolder holder, final Song item, int position) {
        holder.setText(R.id.yi_training_title, item.getName());
        // Visibility is set in both branches, so the row's state depends only on this item; GONE
        // lets an empty remark take no space.
        if (TextUtils.isEmpty(item.getRemark())) {
            holder.setVisibility(R.id.yi_training_mark, View.GONE);
        } else {
            holder.setText(R.id.yi_training_mark, item.getRemark());
            holder.setVisibility(R.id.yi_training_mark, View.VISIBLE);
        }

        holder.setText(
                R.id.yi_training_state,
                !TextUtils.isEmpty(item.getTime()) ? DateUtils.friendlyTime(item
                        .getTime()) : "未练习");
        // Counts above 99 are capped: 150 shows "99+", while 99 shows "99".
        holder.setText(
                R.id.yi_record_count,
                item.getRecordCount() > 99 ? "99+" : String.valueOf(item
                        .getRecordCount()));
        // The count has its own listener, so taps on it open the record list instead of the detail
        // page.
        holder.setOnClickListener(R.id.yi_record_count, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuditionRecordListFragment.launch(getContext(), item);
            }
        });
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuditionDetailFragment.launch(getContext(), item);
            }
        });
    }

}
