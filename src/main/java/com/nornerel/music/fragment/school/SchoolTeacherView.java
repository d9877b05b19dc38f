/*
 * Shows the school's teachers as a horizontal pager of three-column grid pages, three teachers per
 * page, with a dot indicator below. onViewCreated sizes the pager from the screen width, and
 * bindingData copies the incoming list into the header data, sets the dot count and starts the
 * pager far from position zero. When there is more than one page, ItemPageAdapter reports
 * Integer.MAX_VALUE pages and maps each position back to a real page with a modulo. Each page gets
 * its own GridItemAdapter over a sublist of up to three teachers. Tapping a teacher opens an image
 * preview of every teacher's avatar, starting at the tapped one.
 */
package com.nornerel.music.fragment.school;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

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
import com.nornerel.music.widget.ninegrid.ImageInfo;
import com.nornerel.music.widget.ninegrid.preview.ImagePreviewActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 教师展示部分
 */
public class SchoolTeacherView extends AbsBaseHeader<List<SchoolHomeDetail.TeachersBean>> {

    /**
     * Both views are looked up by id and assigned when the header's layout is bound.
     */
    @BindView(R.id.yi_page)
    ViewPager viewPager;
    @BindView(R.id.yi_page_indicator)
    DotIndicatorView indicatorView;

    private ItemPageAdapter itemPageAdapter;

    /**
     * Pixel side of each square avatar. It is computed once in onViewCreated and read by every
     * GridItemAdapter, both for layout and for the image URL size.
     */
    private int imageWidth;

    @Override
    protected void onViewCreated(View contentView) {
        super.onViewCreated(contentView);
        // Three avatars share the screen width minus a 52dp margin. The cast applies before the
        // division, so with a 1080px screen at density 3 this is (1080 - 156) / 3 = 308.
        imageWidth = (int) (AppStructure.getInstance().getScreenWidth() - 52 * AppStructure.getInstance().getScreenDensity()) / 3;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        layoutParams.width = AppStructure.getInstance().getScreenWidth();
        // The pager height is one avatar plus 65dp for the text rows. In the same example that is
        // 195 + 308 = 503px.
        layoutParams.height = (int) (65.0 * AppStructure.getInstance().getScreenDensity()) + imageWidth;
        viewPager.setLayoutParams(layoutParams);
    }

    @Override
    public void bindingData(List<SchoolHomeDetail.TeachersBean> response) {
        // A null list hides the whole header. An empty list still shows it, with zero pages.
        if (response == null) {
            getContentView().setVisibility(View.GONE);
            return;
        }
        getContentView().setVisibility(View.VISIBLE);
        // The incoming list is copied element by element, so later changes to the caller's list do
        // not reach the pager.
        if (mHeadInfoResponse == null) {
            mHeadInfoResponse = new ArrayList<>();
        }
        mHeadInfoResponse.clear();
        mHeadInfoResponse.addAll(response);
        indicatorView.setDotCount(getPageCount());
        // The adapter, offscreen limit and page listener are set up on the first bind only. Later
        // binds reuse them and only refresh, so the offscreen limit keeps the page count from the
        // first bind.
        if (itemPageAdapter == null) {
            itemPageAdapter = new ItemPageAdapter();
            // 预加载所有的页面
            viewPager.setOffscreenPageLimit(getPageCount());
            viewPager.setAdapter(itemPageAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int pageIndex) {
                    // The modulo turns the virtual position into a dot index. With 3 pages,
                    // position 301 lights dot 1.
                    indicatorView.setSelectIndex(pageIndex % getPageCount());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        itemPageAdapter.notifyDataSetChanged();
        // This jumps to a multiple of the page count, so the modulo lands on page 0 and there are
        // about 100 loops of room to swipe backwards. With 3 pages the pager starts at item 300.
        viewPager.setCurrentItem(getPageCount() * 100, false);
    }

    private int getPageCount() {
        if (getHeaderData() == null) {
            return 0;
        }
        // Rounds up so that a partial last page counts. 7 teachers give ceil(2.33) = 3 pages.
        return (int) Math.ceil(getHeaderData().size() / 3f);
    }

    @Override
    public int inflateViewId() {
        return R.layout.layout_school_teacher_pager;
    }

    class ItemPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A single page, or none, is not looped, so it cannot be swiped.
            if (mHeadInfoResponse != null) {
                int pageCount = getPageCount();
                if (pageCount > 1) {
                    // 无限滚动
                    return Integer.MAX_VALUE;
                }
                return pageCount;
            }
            return 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridView gridView = (GridView) LayoutInflater.from(getContext()).inflate(R.layout.layout_school_page_item, null);
            // Maps the virtual position onto a real page. For 7 teachers, page 2 gets the sublist
            // from 6 to 7, which holds only the last teacher.
            int pageIndex = position % getPageCount();
            GridItemAdapter adapter = new GridItemAdapter(getContext(), getHeaderData().subList(pageIndex * 3,
                    Math.min((pageIndex + 1) * 3, getHeaderData().size())), R.layout.layout_school_teacher_item, pageIndex);
            gridView.setAdapter(adapter);
            // The page adds itself to the container and returns itself as its key, and
            // isViewFromObject depends on that.
            container.addView(gridView);
            return gridView;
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
            // Every page is reported as gone, so notifyDataSetChanged rebuilds each visible page
            // from the new data instead of keeping old grids.
            return POSITION_NONE;
        }
    }

    class GridItemAdapter extends QuickAdapter<SchoolHomeDetail.TeachersBean> {

        /**
         * Index of the page this grid shows. It turns a row-local position back into an index into
         * the full teacher list.
         */
        private int page;

        public GridItemAdapter(Context context, List<SchoolHomeDetail.TeachersBean> teachersBeans, int resId, int page) {
            super(context, teachersBeans, resId);
            this.page = page;
        }

        @Override
        public void convert(IViewHolder holder, final SchoolHomeDetail.TeachersBean item, final int position) {
            SimpleDraweeView teacherImage = (SimpleDraweeView) holder.getView(R.id.yi_teacher_image);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) teacherImage.getLayoutParams();
            layoutParams.width = imageWidth;
            layoutParams.height = imageWidth;
            teacherImage.setLayoutParams(layoutParams);
            // Asks for an avatar at exactly the on-screen pixel size.
            teacherImage.setImageURI(UPanHelper.getInstance().getExactSizeUrl(item.getAvatar(), imageWidth, imageWidth));
            holder.setText(R.id.yi_teacher_name, item.getName())
                    .setText(R.id.yi_teacher_ext, item.getSummary());
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ImagePreviewActivity.class);
                    Bundle bundle = new Bundle();
                    List<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
                    // The preview receives every teacher, not just this page's three, so the user
                    // can swipe through all the avatars.
                    for (SchoolHomeDetail.TeachersBean bean : getHeaderData()) {
                        ImageInfo imageInfo = new ImageInfo();
                        imageInfo.setBigImageUrl(UPanHelper.getInstance().getScreenSizeUrl(bean.getAvatar()));
                        imageInfo.setOriginUrl(UPanHelper.getInstance().getOriginUrl(bean.getAvatar()));
                        imageInfo.setThumbnailUrl(UPanHelper.getInstance().getExactSizeUrl(bean.getAvatar(), imageWidth, imageWidth));
                        imageInfo.setTextInfo(bean.getName());
                        imageInfos.add(imageInfo);
                    }
                    bundle.putSerializable("IMAGE_INFO", (Serializable) imageInfos);
                    // With three per page, page 2, position 0 is teacher 6 in the full list, the
                    // same index it has in imageInfos.
                    bundle.putInt("CURRENT_ITEM", page * 3 + position);
                    bundle.putBoolean("enable_animation", false);
                    bundle.putString("title", item.getName());
                    intent.putExtras(bundle);
                    getContext().startActivity(intent);
                }
            });
        }
    }
}
