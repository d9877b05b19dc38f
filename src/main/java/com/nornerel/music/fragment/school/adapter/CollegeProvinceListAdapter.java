/*
 * Draws each province label in the college filter list. The item's select flag sets both the text
 * color and the background of the whole row.
 */
package com.nornerel.music.fragment.school.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.data.entity.school.ProvinceLabel;

import java.util.List;

public class CollegeProvinceListAdapter extends QuickAdapter<ProvinceLabel> {

    public CollegeProvinceListAdapter(Context context, List<ProvinceLabel> data, int resId) {
        super(context, data, resId);
    }

    @Override
    public void convert(IViewHolder holder, ProvinceLabel item, int position) {
        TextView textView = (TextView) holder.getView(R.id.yi_college_province_label);
        textView.setText(item.getLabelText());
        // A selected label gets dark slate text. Unselected text is black at alpha 102 out of 255,
        // about 40 percent.
        textView.setTextColor(item.isSelect() ? Color.rgb(72, 81, 103) : Color.argb(102, 0, 0, 0));
        // The color is set on the row itself, so the white or light gray fills the full cell, not
        // just the text.
        holder.getConvertView().setBackgroundColor(item.isSelect() ? Color.WHITE : Color.rgb(231, 231, 231));
    }
}
