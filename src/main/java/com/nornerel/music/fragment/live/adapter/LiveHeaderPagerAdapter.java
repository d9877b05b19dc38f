/*
 * Supplies the pages of the looping header banner. Each page inflates its own layout and loads the
 * recommendation image at full screen width with a 2.5:1 ratio. Its layout params are set to the
 * same size; getRealCount reports how many recommendations there are.
 */
package com.nornerel.music.fragment.live.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.ViewHolder;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.beans.LiveMain;
import com.nornerel.music.widget.rollviewpager.RollPagerView;
import com.nornerel.music.widget.rollviewpager.adapter.LoopPagerAdapter;

import java.util.List;

public class LiveHeaderPagerAdapter extends LoopPagerAdapter {

    /**
     * Stays null when the private constructor is used; getRealCount then reports 0.
     */
    private List<LiveMain.Recommend> recommendList;

    private LiveHeaderPagerAdapter(RollPagerView viewPager) {
        super(viewPager);
    }

    public LiveHeaderPagerAdapter(RollPagerView viewPager, List<LiveMain.Recommend> recommendList) {
        super(viewPager);
        this.recommendList = recommendList;
    }

    @Override
    public View getView(final ViewGroup container, int position) {
        try {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_live_header_item, null);
            IViewHolder holder = ViewHolder.create(container.getContext(), view);
            // The image is requested at screen width by width / 2.5, for example 1080 by 432 px.
            holder.display(container.getContext(), R.id.yi_live_thumbnail,
                    recommendList.get(position).getImage(), AppStructure.getInstance().getScreenWidth(),
                    (int) (AppStructure.getInstance().getScreenWidth() / 2.5), 0);
            SimpleDraweeView draweeView = holder.getView(R.id.yi_live_thumbnail);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) draweeView.getLayoutParams();
            // The view gets the same size as the request so the banner keeps its 2.5:1 shape. The
            // cast requires the thumbnail's parent to be a RelativeLayout.
            layoutParams.width = AppStructure.getInstance().getScreenWidth();
            layoutParams.height = (int) (layoutParams.width / 2.5f);
            draweeView.setLayoutParams(layoutParams);
            return view;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    @Override
    public int getRealCount() {
        return recommendList != null ? recommendList.size() : 0;
    }

}
