/*
 * Shows students as a horizontally paged header, two colleges per page, each page a grid whose
 * cells list that college's students. bindingData copies the data into mHeadInfoResponse, sizes
 * the pager from the first entry and sets the dot count. On first use it also attaches the adapter
 * and the page listener. With more than one page the adapter reports Integer.MAX_VALUE items and
 * folds each position back by modulo, so the pager loops. The grid adapter reads viewPageHeight
 * for its divider lines, so bindingData must set it first.
 */
package com.nornerel.music.fragment.school;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.head.AbsBaseHeader;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.data.entity.school.SchoolHomeDetail;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.view.DotIndicatorView;
import com.nornerel.music.widget.LinearLayoutListView;

import java.util.ArrayList;
import java.util.List;

public class SchoolStudentView extends AbsBaseHeader<List<SchoolHomeDetail.StudentsBean>> {
    @BindView(R.id.yi_page)
    ViewPager viewPager;

    @BindView(R.id.yi_page_indicator)
    DotIndicatorView indicatorView;

    private ItemPageAdapter itemPageAdapter;

    /**
     * Pager height in pixels, also used as the height of each grid cell's divider line.
     */
    private int viewPageHeight;

    @Override
    public int inflateViewId() {
        return R.layout.layout_school_student_pager;
    }

    @Override
    public void bindingData(List<SchoolHomeDetail.StudentsBean> bean) {
        // Null data hides the whole header; a later non-null call shows it again.
        if (bean == null) {
            getContentView().setVisibility(View.GONE);
            return;
        } else {
            getContentView().setVisibility(View.VISIBLE);
        }
        try {
            // Height is 53 dp plus 47 dp per student row, at most three rows, counted from the
            // first college only: 2 rows at density 2.0 give (53 + 94) * 2 = 294 px.
            viewPageHeight = (int) ((53 + 47 * Math.min(3, bean.get(0).getList().size()))
                    * AppStructure.getInstance().getScreenDensity());
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
            linearLayoutParams.width = AppStructure.getInstance().getScreenWidth();
            linearLayoutParams.height = viewPageHeight;
            viewPager.setLayoutParams(linearLayoutParams);
        } catch (NullPointerException e) {
        }
        if (mHeadInfoResponse == null) {
            mHeadInfoResponse = new ArrayList<>();
        }
        mHeadInfoResponse.clear();
        mHeadInfoResponse.addAll(bean);

        indicatorView.setDotCount(getPageCount());

        if (itemPageAdapter == null) {
            itemPageAdapter = new ItemPageAdapter();
            // Keeps as many pages alive on each side as there are real pages.
            viewPager.setOffscreenPageLimit(getPageCount());
            viewPager.setAdapter(itemPageAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Folds the virtual position back to a real page for the indicator.
                    indicatorView.setSelectIndex(position % getPageCount());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        // The start item, pageCount * 100, is a multiple of the page count, so it lands on real
        // page 0: with 3 pages it is item 300.
        itemPageAdapter.notifyDataSetChanged();
        // start in the middle of the looping pager so it can scroll both ways
        viewPager.setCurrentItem(getPageCount() * 100, false);
    }

    // two students per page
    private int getPageCount() {
        // Rounds up: 5 entries give ceil(5 / 2F) = 3 pages, the last holding one entry.
        return getHeaderData() == null ? 0 : (int) Math.ceil(getHeaderData().size() / 2F);
    }

    class ItemPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            if (mHeadInfoResponse != null) {
                int pageCount = getPageCount();
                // A single page is not looped and cannot be swiped; no data gives an empty pager.
                return pageCount > 1 ? Integer.MAX_VALUE : pageCount;
            }
            return 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridView view = (GridView) LayoutInflater.from(getContext()).inflate(R.layout.layout_school_student_grid, null);
            // Folds the virtual position to a real page, then takes that page's two entries, or
            // one on an odd last page: page 2 of 5 entries is subList(4, 5).
            position = position % getPageCount();
            GridItemAdapter adapter = new GridItemAdapter(getContext(), getHeaderData().subList(position * 2,
                    Math.min((position + 1) * 2, getHeaderData().size())), R.layout.layout_school_student_grid_item);
            view.setAdapter(adapter);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and rebuild every page on
            // notifyDataSetChanged, so no grid keeps old data.
            return POSITION_NONE;
        }

    }

    /**
     * Renders one college cell with its logo, name and a divider, plus a nested list of that
     * college's students.
     */
    class GridItemAdapter extends QuickAdapter<SchoolHomeDetail.StudentsBean> {

        public GridItemAdapter(Context context, List<SchoolHomeDetail.StudentsBean> data, int flagLayoutId) {
            super(context, data, flagLayoutId);
        }

        @Override
        public void convert(IViewHolder holder, SchoolHomeDetail.StudentsBean data, int position) {
            ((SimpleDraweeView) holder.getView(R.id.yi_school_logo))
                    .setImageURI(UPanHelper.getInstance().getUserAvatarUrl(data.getCollege().getLogo()));

            holder.setText(R.id.yi_school_name, data.getCollege().getName());

            View viewLine = holder.getView(R.id.yi_line);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewLine.getLayoutParams();
            // The divider is 1 px wide and as tall as the pager.
            layoutParams.width = 1;
            layoutParams.height = viewPageHeight;
            viewLine.setLayoutParams(layoutParams);
            // Within a page's sublist, positions are 0 or 1, so only the first cell shows its
            // divider.
            holder.setVisibility(R.id.yi_line, position % 2 == 0);

            ((LinearLayoutListView) holder.getView(R.id.yi_grid_list)).setAdapter(new ListItemAdapter(getContext(),
                    data.getList(), R.layout.layout_school_grid_list_item));
        }
    }

    /**
     * Fills one student row with name, subject and remark.
     */
    class ListItemAdapter extends QuickAdapter<SchoolHomeDetail.StudentsBean.ListBean> {

        public ListItemAdapter(Context context, List<SchoolHomeDetail.StudentsBean.ListBean> data, int flagLayoutId) {
            super(context, data, flagLayoutId);
        }

        @Override
        public void convert(IViewHolder holder, SchoolHomeDetail.StudentsBean.ListBean data, int position) {
            holder.setText(R.id.yi_school_student_name, data.getName())
                    .setText(R.id.yi_school_student_subject, data.getSubject())
                    .setText(R.id.yi_school_student_remark, data.getRemark());
        }
    }
}
