/*
 * Supplies ViewPager pages, one per ClubTaskDetaiItem, each showing the track's stave image and a
 * frame flag. destroyItem detaches pages and queues them. instantiateItem takes from that queue
 * first and inflates a new page only when it is empty. Each page view is returned as its own key,
 * which is what isViewFromObject compares against.
 */
package com.nornerel.music.fragment.club.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.data.entity.club.ClubTaskDetaiItem;
import com.nornerel.music.data.entity.club.ClubTrack;
import com.nornerel.music.helper.image.FrescoUtils;
import com.nornerel.music.helper.upan.UPanHelper;

import java.util.LinkedList;
import java.util.List;

public class ClubTaskTrackPagerAdapter extends PagerAdapter{

    private Context context;
    private List<ClubTaskDetaiItem> trackDetailList;
    // 回收显示区域
    private LinkedList<View> recycledViews = new LinkedList<View>();

    public ClubTaskTrackPagerAdapter(Context context, List<ClubTaskDetaiItem> trackDetailList) {
        this.context = context;
        this.trackDetailList = trackDetailList;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages. instantiateItem does not check for null, so it relies on
        // no page being requested when the count is zero.
        if (trackDetailList != null) {
            return trackDetailList.size();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This identity check holds because instantiateItem returns the page view itself as the
        // key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ClubTaskDetaiItem item = trackDetailList.get(position);

        // 获得条目视图，优先复用回收的视图
        RelativeLayout itemView = null;
        if (null != recycledViews && recycledViews.size() > 0) {
            itemView = (RelativeLayout) recycledViews.getFirst();
            recycledViews.removeFirst();
        } else {
            // The page is inflated with a null parent and attached to the container later by
            // addView.
            itemView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_task_track_item, null);
        }

        // A reused page still holds its previous image and flag, so both are overwritten on every
        // bind.
        SimpleDraweeView picImageView = (SimpleDraweeView) itemView.findViewById(R.id.yi_stave);
        ClubTrack originTrack = item.getTrack();
        // Same 30 dp margin rule as the list rows, but here the density product is truncated
        // before subtracting; for example, density 2.75 gives 82.5, then 82.
        FrescoUtils.setControllerListener(picImageView, UPanHelper.getInstance().getScreenSizeUrl(originTrack.getStave()),
                AppStructure.getInstance().getScreenWidth() - (int) (AppStructure.getInstance().getScreenDensity() * 15 * 2));

        // Both the GONE and VISIBLE branches are set explicitly, so a recycled page never keeps
        // the previous track's flag.
        itemView.findViewById(R.id.yi_track_flag).setVisibility(TextUtils.isEmpty(originTrack.getFrame()) ? View.GONE : View.VISIBLE);

        container.addView(itemView);

        // 返回条目视图
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view=(View) object;
        // The view is detached before queueing because a view that still has a parent cannot be
        // added to the container again.
        container.removeView(view);
        if(object!=null)
        {
            recycledViews.addLast(view);
        }
    }
}
