/*
 * Draws each gallery category as a TabView whose selected state follows the item's select flag.
 */
package com.nornerel.music.fragment.school.adapter;

import android.content.Context;

import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.data.entity.school.GalleryCategory;
import com.nornerel.music.view.TabView;

import java.util.List;

public class GalleryTabAdapter extends QuickAdapter<GalleryCategory> {

    public GalleryTabAdapter(Context context, List<GalleryCategory> data, int resId) {
        super(context, data, resId);
    }

    @Override
    public void convert(IViewHolder holder, GalleryCategory item, int position) {
        TabView tabView = (TabView) holder.getView(R.id.yi_tab_item);
        // Pads the label with two spaces on each side, so the tab is wider than its text.
        tabView.setText(String.format("  %s  ", item.getLabel()));
        tabView.setTabSelected(item.isSelect());
    }
}
