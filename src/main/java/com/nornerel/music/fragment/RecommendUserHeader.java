/*
 * Shows a list of users as a paged header, three users per page, with a dot indicator, looping
 * endlessly when there is more than one page. bindingData copies the list into the inherited
 * mHeadInfoResponse and sizes the indicator with getPageCount. It creates the adapter and page
 * listener on the first non-null bind only, then refreshes the pages and jumps to a far-off start
 * position. ItemPageAdapter maps each pager position onto a real page with position % getPageCount
 * and fills its three slots from mHeadInfoResponse. getPageCount reads through getHeaderData from
 * the base header, while the slot filling reads mHeadInfoResponse directly.
 */
package com.nornerel.music.fragment;

import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.base.head.AbsBaseHeader;
import com.nornerel.music.beans.UserInfoDetail;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.util.UserUtils;
import com.nornerel.music.view.DotIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class RecommendUserHeader extends AbsBaseHeader<List<UserInfoDetail>> {

    @BindView(R.id.head_view_pager)
    ViewPager viewPager;
    @BindView(R.id.head_indicator)
    DotIndicatorView indicatorView;

    /**
     * Null until the first non-null bind; once set, the pager setup below is skipped on later
     * binds.
     */
    private ItemPageAdapter itemPageAdapter;

    @Override
    public void bindingData(List<UserInfoDetail> userLst) {
        // A null list hides the whole header; an empty list leaves it visible with zero pages and
        // zero dots.
        if (userLst == null) {
            getContentView().setVisibility(View.GONE);
            return;
        } else {
            getContentView().setVisibility(View.VISIBLE);
        }

        if (mHeadInfoResponse == null) {
            mHeadInfoResponse = new ArrayList<>();
        }

        // Replaces the contents instead of the list reference, so the adapter keeps reading the
        // same list object across binds.
        mHeadInfoResponse.clear();
        mHeadInfoResponse.addAll(userLst);

        // The dot count is the number of real pages, not the pager's looping count.
        indicatorView.setDotCount(getPageCount());
        if (itemPageAdapter == null) {
            itemPageAdapter = new ItemPageAdapter();
            // The offscreen limit comes from the page count of the first bind only; later binds
            // with more pages do not raise it.
            viewPager.setOffscreenPageLimit(getPageCount());
            viewPager.setAdapter(itemPageAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Pager positions run far past the real pages, so the modulo maps them back:
                    // with 7 users there are 3 pages, and position 301 selects dot 1.
                    indicatorView.setSelectIndex(position % getPageCount());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        // Because getItemPosition returns POSITION_NONE, this rebuilds every page. With 3 pages
        // the next step jumps to item 300, and 300 % 3 is 0, so the first page shows. With one
        // page the count is 1, and ViewPager clamps item 100 to 0.
        itemPageAdapter.notifyDataSetChanged();
        // Start far from the first item so the looping pager can also be swiped backwards
        viewPager.setCurrentItem(getPageCount() * 100, false);

    }

    /**
     * Rounds up to whole pages of three: 7 users give ceil(2.33) = 3, 6 give 2, and 0 give 0.
     */
    private int getPageCount() {
        if (getHeaderData() == null) {
            return 0;
        }
        return (int) (Math.ceil(getHeaderData().size() / 3f));
    }

    @Override
    public int inflateViewId() {
        return R.layout.head_recommend_user_view;
    }

    class ItemPageAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // More than one page reports Integer.MAX_VALUE so the user can keep swiping both ways;
            // 1 or 0 pages report their true count, so a single page does not loop.
            if (mHeadInfoResponse != null) {
                int count = getPageCount();
                // More than one page loops endlessly
                return count > 1 ? Integer.MAX_VALUE : count;
            }
            return 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent; the container adds it next, and destroyItem removes it
            // again.
            ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_head_recommend_user_item, null);
            // Turns the looping position into a real page index, e.g. position 302 with 3 pages
            // fills page 2.
            setItemView(view, position % getPageCount());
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

        /**
         * Forces every page to be destroyed and rebuilt on each notifyDataSetChanged, so new data
         * always shows.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Slot k of page p shows entry p*3+k. With 7 users, page 2 asks for entries 6, 7 and 8;
         * only entry 6 exists, so slots 2 and 3 become INVISIBLE, keeping their space so slot 1
         * stays in place.
         */
        private void setItemView(ViewGroup view, int position) {
            final LinearLayout itemdata1View = view.findViewById(R.id.head_item_1);
            if (mHeadInfoResponse.size() > position * 3) {
                final UserInfoDetail userInfoDetail = mHeadInfoResponse.get(position * 3);
                SimpleDraweeView infoImgView = itemdata1View.findViewById(R.id.head_user_logo1);
                infoImgView.setImageURI(Uri.parse(UPanHelper.getInstance().getUserAvatarUrl(userInfoDetail.getUserInfo().getAvatar())));
                ImageView imageView = itemdata1View.findViewById(R.id.head_user_v1);
                // The mark is shown only for users with a teacher record whose level is 2.
                imageView.setVisibility(userInfoDetail.getTeacher() != null && userInfoDetail.getTeacher().getLevel() == 2 ? View.VISIBLE : View.GONE);
                TextView txtName = itemdata1View.findViewById(R.id.head_user_name1);
                txtName.setText(userInfoDetail.getUserInfo().getName());
                TextView txtEmploy = itemdata1View.findViewById(R.id.head_user_ext1);
                // The employer line appears only when the user has a teacher record.
                if (userInfoDetail.getTeacher() != null) {
                    txtEmploy.setText(userInfoDetail.getTeacher().getEmployer());
                    txtEmploy.setVisibility(View.VISIBLE);
                } else {
                    txtEmploy.setVisibility(View.GONE);
                }
                itemdata1View.setVisibility(View.VISIBLE);
                // The listener captures this slot's user, so a tap opens that user even after the
                // page is rebuilt with new data.
                itemdata1View.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserUtils.openUCenter(getContext(), userInfoDetail.getUserInfo());
                    }
                });
            } else {
                itemdata1View.setVisibility(View.INVISIBLE);
            }

            // Same filling as the first slot, for the entry at offset +1.
            final LinearLayout itemdata2View = view.findViewById(R.id.head_item_2);
            if (mHeadInfoResponse.size() > position * 3 + 1) {
                final UserInfoDetail userInfoDetail1 = mHeadInfoResponse.get(position * 3 + 1);
                SimpleDraweeView infoImgView = itemdata2View.findViewById(R.id.head_user_logo2);
                infoImgView.setImageURI(Uri.parse(UPanHelper.getInstance().getUserAvatarUrl(userInfoDetail1.getUserInfo().getAvatar())));
                ImageView imageView = itemdata2View.findViewById(R.id.head_user_v2);
                imageView.setVisibility(userInfoDetail1.getTeacher() != null && userInfoDetail1.getTeacher().getLevel() == 2 ? View.VISIBLE : View.GONE);
                TextView txtName = itemdata2View.findViewById(R.id.head_user_name2);
                txtName.setText(userInfoDetail1.getUserInfo().getName());
                TextView txtEmploy = itemdata2View.findViewById(R.id.head_user_ext2);
                if (userInfoDetail1.getTeacher() != null) {
                    txtEmploy.setText(userInfoDetail1.getTeacher().getEmployer());
                    txtEmploy.setVisibility(View.VISIBLE);
                } else {
                    txtEmploy.setVisibility(View.GONE);
                }
                itemdata2View.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserUtils.openUCenter(getContext(), userInfoDetail1.getUserInfo());
                    }
                });
                itemdata2View.setVisibility(View.VISIBLE);
            } else {
                itemdata2View.setVisibility(View.INVISIBLE);
            }

            // Same filling as the first slot, for the entry at offset +2.
            final LinearLayout itemdata3View = view.findViewById(R.id.head_item_3);
            if (mHeadInfoResponse.size() > position * 3 + 2) {
                final UserInfoDetail userInfoDetail2 = mHeadInfoResponse.get(position * 3 + 2);
                SimpleDraweeView infoImgView = itemdata3View.findViewById(R.id.head_user_logo3);
                infoImgView.setImageURI(Uri.parse(UPanHelper.getInstance().getUserAvatarUrl(userInfoDetail2.getUserInfo().getAvatar())));
                ImageView imageView = itemdata3View.findViewById(R.id.head_user_v3);
                imageView.setVisibility(userInfoDetail2.getTeacher() != null && userInfoDetail2.getTeacher().getLevel() == 2 ? View.VISIBLE : View.GONE);
                TextView txtName = itemdata3View.findViewById(R.id.head_user_name3);
                txtName.setText(userInfoDetail2.getUserInfo().getName());
                TextView txtEmploy = itemdata3View.findViewById(R.id.head_user_ext3);
                if (userInfoDetail2.getTeacher() != null) {
                    txtEmploy.setText(userInfoDetail2.getTeacher().getEmployer());
                    txtEmploy.setVisibility(View.VISIBLE);
                } else {
                    txtEmploy.setVisibility(View.GONE);
                }
                itemdata3View.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserUtils.openUCenter(getContext(), userInfoDetail2.getUserInfo());
                    }
                });
                itemdata3View.setVisibility(View.VISIBLE);
            } else {
                itemdata3View.setVisibility(View.INVISIBLE);
            }
        }
    }
}
