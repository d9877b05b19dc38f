/*
 * Binds each ClubTrack to a list row. The row shows a flag when the track has a non-empty frame, a
 * checkbox that mirrors the item's selection state, and the stave image sized to the screen width.
 * Tapping the select button flips the item's selection and posts a ClubTrackSelectChangedEvent on
 * the default EventBus, so every subscriber to that event learns which track changed and its new
 * state.
 */
package com.nornerel.music.fragment.club.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.data.entity.club.ClubTrack;
import com.nornerel.music.event.ClubTrackSelectChangedEvent;
import com.nornerel.music.helper.image.FrescoUtils;
import com.nornerel.music.helper.upan.UPanHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ClubTaskTrackListAdapter extends QuickAdapter<ClubTrack> {

    public ClubTaskTrackListAdapter(Context context, List<ClubTrack> items, int layoutId, Object... params) {
        super(context, items, layoutId, params);
    }

    public void convert(IViewHolder viewHolder,final ClubTrack item,final int position) {
        viewHolder.setVisibility(R.id.yi_track_flag, !TextUtils.isEmpty(item.getFrame()));

        final CheckBox checkBox = (CheckBox) viewHolder.getView(R.id.yi_track_select);
        checkBox.setChecked(item.isSelected());

        viewHolder.setOnClickListener(R.id.yi_track_select_btn, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new state is read from the model rather than from the checkbox, so the item
                // stays the source of truth even when a recycled row is bound to it again.
                boolean check = !item.isSelected();
                checkBox.setChecked(check);
                // Writes through getItem(position), using the position captured at bind time; this
                // is the same entry as item while the list is unchanged.
                getItem(position).setSelected(check);
                EventBus.getDefault().post(new ClubTrackSelectChangedEvent(item, check));
            }
        });

        // The target width is the screen width minus 15 dp on each side. For example, a 1080 px
        // screen at density 3 gives 1080 - 3*15*2 = 990 px, truncated to int after the
        // subtraction.
        FrescoUtils.setControllerListener((SimpleDraweeView) viewHolder.getView(R.id.yi_track_stave),
                UPanHelper.getInstance().getScreenSizeUrl(item.getStave()),
                (int) (AppStructure.getInstance().getScreenWidth() - AppStructure.getInstance().getScreenDensity() * 15 * 2));
    }
}
