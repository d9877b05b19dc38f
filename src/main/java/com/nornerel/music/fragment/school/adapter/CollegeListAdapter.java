/*
 * Fills each college row with the college's name and a logo loaded through the avatar URL builder.
 */
package com.nornerel.music.fragment.school.adapter;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.data.entity.school.CollegeInfo;
import com.nornerel.music.helper.upan.UPanHelper;

import java.util.List;

public class CollegeListAdapter extends QuickAdapter<CollegeInfo>{
    public CollegeListAdapter(Context context, List<CollegeInfo> data, int resId) {
        super(context, data, resId);
    }

    @Override
    public void convert(IViewHolder holder, CollegeInfo item, int position) {
        SimpleDraweeView logo = (SimpleDraweeView) holder.getView(R.id.yi_college_logo);
        // The logo key goes through the same helper used for user avatars, so it follows that URL
        // format and size.
        logo.setImageURI(UPanHelper.getInstance().getUserAvatarUrl(item.getLogo()));
        holder.setText(R.id.yi_college_name, item.getName());
    }
}
