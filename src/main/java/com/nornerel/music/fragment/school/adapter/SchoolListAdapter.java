/*
 * Fills each school row with its logo, name and address, adds a badge after the name for level-2
 * schools, and hides the divider under the last row.
 */
package com.nornerel.music.fragment.school.adapter;

import android.content.Context;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.data.entity.school.SchoolInfo;
import com.nornerel.music.helper.upan.UPanHelper;

import java.util.List;

public class SchoolListAdapter extends QuickAdapter<SchoolInfo> {

    public SchoolListAdapter(Context context, List<SchoolInfo> data, int resId) {
        super(context, data, resId);
    }

    @Override
    public void convert(IViewHolder holder, SchoolInfo item, int position) {
        SimpleDraweeView logo = (SimpleDraweeView) holder.getView(R.id.yi_school_logo);
        // The logo goes through the avatar URL builder, the same as in the college list.
        logo.setImageURI(UPanHelper.getInstance().getUserAvatarUrl(item.getLogo()));
        holder.setText(R.id.yi_school_name, item.getName()).
                setText(R.id.yi_school_address, item.getAddress());
        TextView label = (TextView) holder.getView(R.id.yi_school_name);
        // The icon sits at the right end of the name. Passing 0 for any other level removes it,
        // which matters when a recycled row last showed a level-2 school.
        label.setCompoundDrawablesWithIntrinsicBounds(0, 0, item.getLevel() == 2 ? R.mipmap.icon_school_v : 0, 0);
        // The divider shows on every row but the last. With 5 items, positions 0 to 3 show it and
        // position 4 does not.
        holder.setVisibility(R.id.yi_bottom_line, position < getCount() - 1);
    }
}
