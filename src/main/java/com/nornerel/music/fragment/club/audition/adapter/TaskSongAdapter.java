/*
 * Fills each song row with its name, a duration tag, an optional remark tag, and a checkbox and
 * background that follow the item's selected flag. Tapping a row flips that flag, updates the
 * row's views directly and posts a ClubSongSelectChangedEvent carrying the item and its new state.
 * The adapter changes no list itself; updating the selection is left to whoever handles that
 * event.
 */
package com.nornerel.music.fragment.club.audition.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.data.entity.club.ClubSong;
import com.nornerel.music.event.ClubSongSelectChangedEvent;
import com.nornerel.music.util.DateUtils;
import com.nornerel.music.view.MultipleTagTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TaskSongAdapter extends QuickAdapter<ClubSong> {

    public TaskSongAdapter(Context context, List<ClubSong> data, int layoutId) {
        super(context, data, layoutId, new Object[0]);
    }


    @Override
    public void convert(final IViewHolder helper, final ClubSong item, int position) {
        // Selected rows are white, the others light grey; the click handler below sets the same
        // two colours.
        helper.getConvertView().setBackgroundColor(item.isSelected() ? Color.WHITE : Color.parseColor("#fafafa"));
        MultipleTagTextView tagTextView = (MultipleTagTextView) helper.getView(R.id.yi_task_song);
        tagTextView.setText(item.getName());

        // The duration is multiplied by 1000 before formatting, so 185 becomes 185000.
        MultipleTagTextView.Tag durationTag = new MultipleTagTextView.Tag(DateUtils.convertShortMS(item.getDuration() * 1000), Color.rgb(253, 182, 79));
        if (!TextUtils.isEmpty(item.getRemark())) {
            tagTextView.setTags(durationTag, new MultipleTagTextView.Tag(item.getRemark(), Color.rgb(174, 209, 253)));
        } else {
            tagTextView.setTags(durationTag);
        }


        final CheckBox checkBox = (CheckBox) helper.getView(R.id.yi_song_select);
        checkBox.setChecked(item.isSelected());
        // Set again on every bind because row views are reused, so a tap always acts on the item
        // now shown in this row.
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checkbox and background are changed directly, with no adapter refresh.
                boolean newStatus = !item.isSelected();
                checkBox.setChecked(newStatus);
                helper.getConvertView().setBackgroundColor(newStatus ? Color.WHITE : Color.parseColor("#fafafa"));
                item.setSelected(newStatus);
                EventBus.getDefault().post(new ClubSongSelectChangedEvent(item, newStatus));
            }
        });
    }
}
