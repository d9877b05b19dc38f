/*
 * Draws each province label in the school filter list, with colors chosen by the item's select
 * flag.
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

public class ProvinceListAdapter extends QuickAdapter<ProvinceLabel> {

    public ProvinceListAdapter(Context context, List<ProvinceLabel> data, int resId) {
        super(context, data, resId);
    }

    @Override
    public void convert(IViewHolder holder, ProvinceLabel item, int position) {
        TextView textView = (TextView) holder.getView(R.id.yi_school_province_label);
        textView.setText(item.getLabelText());
        // A selected label gets dark slate text. Unselected text is 40 percent black, from alpha
        // 102 out of 255.
        textView.setTextColor(item.isSelect() ? Color.rgb(72, 81, 103) : Color.argb(102, 0, 0, 0));
        // The background is set on the label view, not the row, so only the label's own bounds
        // change color.
        textView.setBackgroundColor(item.isSelect() ? Color.WHITE : Color.rgb(231, 231, 231));
    }
}
