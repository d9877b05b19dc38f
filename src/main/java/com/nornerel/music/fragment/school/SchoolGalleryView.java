/*
 * Shows a school's gallery as a horizontal pager with three thumbnails per page, a dot indicator,
 * and a button that opens SchoolGalleryFragment. onViewCreated sizes the cells and the pager.
 * bindingData copies the images into the inherited mHeadInfoResponse list, and the page count and
 * page contents are read back through getHeaderData. With two or more pages, the adapter reports
 * Integer.MAX_VALUE pages and the pager starts far from position 0, so swiping wraps around in
 * both directions. Tapping a thumbnail opens a full-screen preview of all the images.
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
import com.nornerel.music.data.entity.school.SchoolGalleryInfo;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.view.DotIndicatorView;
import com.nornerel.music.widget.ninegrid.ImageInfo;
import com.nornerel.music.widget.ninegrid.preview.ImagePreviewActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 学校相册Item
 */
public class SchoolGalleryView extends
        AbsBaseHeader<List<SchoolGalleryInfo>> {


    @BindView(R.id.yi_page)
    ViewPager viewPager;
    @BindView(R.id.yi_page_indicator)
    DotIndicatorView indicatorView;
    @BindView(R.id.yi_gallery_more)
    View moreBtn;

    private ItemPageAdapter itemPageAdapter;
    private int imageWidth;
    private int imageHeight;

    @Override
    public int inflateViewId() {
        return R.layout.layout_school_gallery_page;
    }


    @Override
    protected void onViewCreated(View contentView) {
        super.onViewCreated(contentView);
        // Cell width is the screen width minus 39 dp, split over three, and the height is 80/125
        // of the width. At 1080 px and density 3 this gives (1080 - 117) / 3 = 321 wide and 321 *
        // 80 / 125 = 205 high.
        imageWidth = (int) ((AppStructure.getInstance().getScreenWidth() - AppStructure.getInstance().getScreenDensity() * 39.0)) / 3;
        imageHeight = imageWidth  * 80 / 125;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        layoutParams.width = AppStructure.getInstance().getScreenWidth();
        // The pager is one row of cells plus 36 dp tall, for example 205 + 108 = 313 px at density
        // 3.
        layoutParams.height = (int) (AppStructure.getInstance().getScreenDensity() * 36) + imageHeight;
        viewPager.setLayoutParams(layoutParams);

    }

    @Override
    public void bindingData(List<SchoolGalleryInfo> data) {
        // A null list hides the whole section, while an empty list still shows it with zero pages.
        if (data == null) {
            getContentView().setVisibility(View.GONE);
            return;
        }
        getContentView().setVisibility(View.VISIBLE);
        if (mHeadInfoResponse == null) {
            mHeadInfoResponse = new ArrayList<SchoolGalleryInfo>();
        }
        mHeadInfoResponse.clear();
        mHeadInfoResponse.addAll(data);

        indicatorView.setDotCount(getPageCount());

        if (itemPageAdapter == null) {
            itemPageAdapter = new ItemPageAdapter();
            // Keeps every real page alive off screen. This is set only on the first bind, so a
            // later bind with more pages keeps the old limit.
            viewPager.setOffscreenPageLimit(getPageCount());
            viewPager.setAdapter(itemPageAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Pager positions run far past the real page count, and the modulo maps them
                    // back to a dot. For example, position 301 with 3 pages selects dot 2.
                    indicatorView.setSelectIndex(position % getPageCount());
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        itemPageAdapter.notifyDataSetChanged();
        // Starts at a multiple of the page count, which is the first real page, about 100 rounds
        // in, so swiping left also has room. With one page the adapter reports a count of 1, and
        // ViewPager clamps the position to 0.
        viewPager.setCurrentItem(getPageCount() * 100, false);
    }

    /**
     * Binds the images and points the more button at the full gallery for this school id and name.
     */
    public void bindingData(final int id, final String name, List<SchoolGalleryInfo> data) {
        bindingData(data);
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SchoolGalleryFragment.launch(getContext(), id, name);
            }
        });
    }


    class ItemPageAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            if (mHeadInfoResponse != null) {
                int count = getPageCount();
                // Two or more pages report an effectively endless count so that swiping wraps
                // around. One page, or none, reports the real count, so there is no wrapping.
                if (count > 1) {
                    return Integer.MAX_VALUE;
                }
                return count;
            }
            return 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a fresh GridView; the cast requires the item layout's root to be a
            // GridView.
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.layout_school_page_item, null);
            GridView gridView = (GridView) itemView;

            // Maps the endless position back to a real page p, which shows items 3p up to 3p + 3,
            // capped at the list size. For example, page 2 of 7 images shows only item 6.
            position = position % getPageCount();
            GridItemAdapter itemAdapter = new GridItemAdapter(getContext(), getHeaderData().subList(position * 3,
                    Math.min((position + 1) * 3, getHeaderData().size())),
                    R.layout.layout_scholl_gallery_item, position);
            gridView.setAdapter(itemAdapter);
            container.addView(itemView);
            return itemView;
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
        public boolean isViewFromObject(View view, Object objects) {
            return view == objects;
        }


        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager destroy and rebuild every page on
            // notifyDataSetChanged, so new data also reaches pages that were already created.
            return POSITION_NONE;
        }
    }

    private int getPageCount() {
        if (getHeaderData() == null) {
            return 0;
        }
        // Rounds up, so 7 images give ceil(7 / 3f) = ceil(2.33) = 3 pages.
        return (int) Math.ceil(getHeaderData().size() / 3f);
    }

    class GridItemAdapter extends QuickAdapter<SchoolGalleryInfo> {
        /**
         * Index of the page. Together with the position inside the page, it locates an image in
         * the full list.
         */
        private int page;

        public GridItemAdapter(Context context, List<SchoolGalleryInfo> data, int layoutId, int page) {
            super(context, data, layoutId);
            this.page = page;
        }

        @Override
        public void convert(IViewHolder holder, final SchoolGalleryInfo item, final int position) {
            SimpleDraweeView imageView = (SimpleDraweeView) holder.getView(R.id.yi_image);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = imageWidth;
            layoutParams.height = imageHeight;
            imageView.setLayoutParams(layoutParams);
            imageView.setImageURI(UPanHelper.getInstance().getExactSizeUrl(item.getImageUrl(), imageWidth, imageHeight));
            holder.setText(R.id.yi_text, item.getCategory());
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ImagePreviewActivity.class);
                    Bundle bundle = new Bundle();
                    // The preview receives every image of the section, not only this page, each
                    // labelled with its category.
                    List<ImageInfo> imageInfoList = new ArrayList<>();
                    for (SchoolGalleryInfo info : getHeaderData()) {
                        ImageInfo imageInfo = new ImageInfo();
                        imageInfo.setBigImageUrl(UPanHelper.getInstance().getScreenSizeUrl(info.getImageUrl()));
                        imageInfo.setOriginUrl(UPanHelper.getInstance().getOriginUrl(info.getImageUrl()));
                        imageInfo.setThumbnailUrl(UPanHelper.getInstance().getExactSizeUrl(info.getImageUrl(), imageWidth, imageHeight));
                        imageInfo.setTextInfo(info.getCategory());
                        imageInfoList.add(imageInfo);
                    }
                    bundle.putSerializable("IMAGE_INFO", (Serializable) imageInfoList);
                    // Index of the tapped image in the full list, page * 3 + position, so page 2
                    // position 0 gives 6.
                    bundle.putInt("CURRENT_ITEM", page * 3 + position);
                    bundle.putBoolean("enable_animation", false);
                    bundle.putString("title",item.getCategory());
                    intent.putExtras(bundle);
                    getContext().startActivity(intent);
                }
            });
        }
    }

}
