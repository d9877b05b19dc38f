/*
 * Binds live events into a two-column RecyclerView grid. Each cell gets a cover sized from the
 * precomputed cell width, a title and a remark, plus side padding chosen by which column the item
 * falls in.
 */
package com.nornerel.music.fragment.live.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.data.entity.live.LiveEvent;
import com.nornerel.music.helper.upan.UPanHelper;

import java.util.List;

public class LiveHomeAdapter extends BaseQuickAdapter<LiveEvent, BaseViewHolder> {

    private int itemWidth;

    public LiveHomeAdapter(int layoutResId, List<LiveEvent> data) {
        super(layoutResId, data);
        // The cast truncates screenWidth - 41 * density before halving, for example (1080 - 123) /
        // 2 = 478 at density 3.0.
        itemWidth = (int) (AppStructure.getInstance().getScreenWidth() - 41 * AppStructure.getInstance().getScreenDensity()) / 2;
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveEvent item) {
        SimpleDraweeView draweeView = helper.getView(R.id.yi_live_event_image);
        draweeView.setImageURI(UPanHelper.getInstance().getExactSizeUrl(item.getThumbnail(),
                itemWidth * 3 / 2, (int) ((itemWidth * 3 / 2) / draweeView.getAspectRatio())));
        helper.setText(R.id.yi_live_event_title, item.getTitle())
                .setText(R.id.yi_live_event_remark, item.getRemark());
        View view = helper.getConvertView();
        // The column comes from the item's position in the data list; indexOf returns the first
        // matching element.
        int index = getData().indexOf(item) % 2;
        // Even positions (left column) get 15 dp on the left and 5 dp on the right, and odd
        // positions the reverse. At density 2.0 that is 30 px and 10 px.
        int paddingLeft = index == 0 ? (int) (15 * AppStructure.getInstance().getScreenDensity()) :
                (int) (5 * AppStructure.getInstance().getScreenDensity());
        int paddingRight = index == 1 ? (int) (15 * AppStructure.getInstance().getScreenDensity()) :
                (int) (5 * AppStructure.getInstance().getScreenDensity());
        view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, view.getPaddingBottom());
    }

}
