/*
 * Binds each ActionMenu to a menu row through the QuickAdapter base, setting the label colour, the
 * selection tag and an extra hot marker from the item's two flags.
 */
package com.nornerel.music.widget.popup;

import android.content.Context;
import android.view.View;

import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;

import java.util.List;

/**
 * 菜单列表适配器
 */
public class ActionMenuAdapter extends QuickAdapter<ActionMenu> {

    public ActionMenuAdapter(Context context, List<ActionMenu> actionList,
            int layoutId, Object... args) {
        super(context, actionList, layoutId, args);
    }

    @Override
    public void convert(IViewHolder holder, final ActionMenu t, int arg1) {
        holder.setText(R.id.yi_pop_label, t.getLabel());
        // Selected rows always hide the hot marker with GONE, so the selection tag takes
        // precedence over it.
        if (t.isSelected()) {
            holder.setTextColor(R.id.yi_pop_label, getContext().getResources()
                    .getColor(R.color.yc_title_bar_bg));
            holder.setVisibility(R.id.yi_pop_tag, View.VISIBLE);
            holder.setVisibility(R.id.yi_hot, View.GONE);
        } else {
            holder.setTextColor(R.id.yi_pop_label, getContext().getResources()
                    .getColor(R.color.yc_title_color_black));
            holder.setVisibility(R.id.yi_pop_tag, View.INVISIBLE);
            // Unselected rows show the hot marker only when hasEvent is true; for example, an
            // unselected item with hasEvent false gets an invisible tag and no marker.
            holder.setVisibility(R.id.yi_hot, t.isHasEvent() ? View.VISIBLE
                    : View.GONE);
        }
    }
}
