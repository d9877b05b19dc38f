/*
 * Binds each Action in a popup list to its row: the label is always shown, and the item's
 * selection flag decides the label colour and whether the tag marker is visible.
 */
package com.nornerel.music.widget.popup;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;

import com.nornerel.music.R;
import com.nornerel.music.base.inter.IViewHolder;

import java.util.List;

/**
 * 弹窗适配器
 */
public class ActionAdapter extends IActionAdapter<Action> {

    public ActionAdapter(Context context, List<Action> actionList,
            @LayoutRes int layoutId, Object... args) {
        super(context, actionList, layoutId, args);
    }

    /*
     * 适配方法
     */
    @Override
    public void convert(IViewHolder holder, final Action t, int position) {
        holder.setText(R.id.yi_pop_label, t.getLabel());
        // Selected rows use the title bar colour and show the tag; others use black and hide the
        // tag with INVISIBLE, which keeps its layout space so the row does not reflow when the
        // selection changes.
        if (t.isSelected()) {
            holder.setTextColor(R.id.yi_pop_label, getContext().getResources()
                    .getColor(R.color.yc_title_bar_bg));
            holder.setVisibility(R.id.yi_pop_tag, View.VISIBLE);
        } else {
            holder.setTextColor(R.id.yi_pop_label, getContext().getResources()
                    .getColor(R.color.yc_title_color_black));
            holder.setVisibility(R.id.yi_pop_tag, View.INVISIBLE);
        }
    }

}
