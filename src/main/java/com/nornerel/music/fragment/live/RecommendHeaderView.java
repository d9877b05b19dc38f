/*
 * Fills a header from a LiveHome with a promotion banner, a paged grid of hot courses and a paged
 * grid of upcoming live events. bindingData shows each section when its list is non-empty and
 * hides it otherwise. For a grid that needs more than one page, it builds a padded list with a
 * copy page of the tail at the front and a copy of the first page at the end. A page-change
 * listener then jumps from a copy page to the matching real page when scrolling stops, so the
 * pager appears to loop. updateLiveWaitRemind later changes remind flags in the stored live-event
 * list and refreshes that pager.
 */
package com.nornerel.music.fragment.live;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.head.AbsBaseHeader;
import com.nornerel.music.data.entity.live.CourseInfo;
import com.nornerel.music.data.entity.live.LiveEvent;
import com.nornerel.music.data.entity.live.LiveHome;
import com.nornerel.music.fragment.live.adapter.HotCourseAdapter;
import com.nornerel.music.fragment.live.adapter.LiveWaitingAdapter;
import com.nornerel.music.fragment.live.event.LiveNotifyChangedEvent;
import com.nornerel.music.helper.image.BannerImageLoader;
import com.nornerel.music.util.ComponentUriBrowseUtil;
import com.nornerel.music.view.DotSquareIndicatorView;
import com.nornerel.music.widget.GridViewPager;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class RecommendHeaderView extends AbsBaseHeader<LiveHome> {
    @BindView(R.id.yi_banner)
    Banner bannerView;
    @BindView(R.id.yi_course_container)
    ViewGroup courseContainer;
    @BindView(R.id.yi_course)
    GridViewPager headCourseView;
    @BindView(R.id.yi_course_indicator)
    DotSquareIndicatorView headCourseIndicatorView;
    @BindView(R.id.yi_live_wait_container)
    ViewGroup liveWaitContainer;
    @BindView(R.id.yi_live_wait)
    GridViewPager headLiveWaitView;
    @BindView(R.id.yi_live_wait_indicator)
    DotSquareIndicatorView headLiveWaitIndicatorView;

    private HotCourseAdapter hotCourseAdapter;
    /**
     * This is the padded list the course adapter reads. It is cleared and refilled on every
     * binding rather than replaced, because the adapter is built once with this list.
     */
    private List<CourseInfo> hotCourseList = new ArrayList<>();
    private List<LiveEvent> liveWaiEventList = new ArrayList<>();
    private LiveWaitingAdapter liveWaitingAdapter;
    /**
     * Kept so the next binding can remove the old listener before adding a new one. Otherwise
     * listeners from older bindings, holding stale page counts, would stay attached.
     */
    private ViewPager.OnPageChangeListener courseChangeListener;
    private ViewPager.OnPageChangeListener liveWaitChangeListener;

    @Override
    public int inflateViewId() {
        return R.layout.head_live_home;
    }

    @Override
    public void bindingData(final LiveHome data) {
        // Null data leaves every section as the previous binding left it.
        if (data == null) {
            return;
        }

        mHeadInfoResponse = data;

        //推广展示
        if (data.getRecommendList() != null && !data.getRecommendList().isEmpty()) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bannerView.getLayoutParams();
            lp.width = AppStructure.getInstance().getScreenWidth();
            // The height keeps a 150:375 ratio to the screen width. For example, a width of 1080
            // px gives 1080 * 150 / 375 = 432 px.
            lp.height = AppStructure.getInstance().getScreenWidth() * 150 / 375;
            bannerView.setLayoutParams(lp);
            bannerView.setImageLoader(new BannerImageLoader());
            bannerView.setDelayTime(5000);
            bannerView.setIndicatorGravity(6);
            bannerView.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // The analytics event is sent before the checks, so it counts clicks even when
                    // no URL is opened.
                    MobclickAgent.onEvent(getContext(), "home_promotion_top");

                    // Bounds are checked again at click time because the list is read from data
                    // when the click happens.
                    if (data.getRecommendList() == null || data.getRecommendList().isEmpty()) {
                        return;
                    }

                    if (data.getRecommendList().size() <= position || position < 0) {
                        return;
                    }

                    ComponentUriBrowseUtil.openUrl(getContext(),
                            data.getRecommendList().get(position).getUrl());
                }
            });
            bannerView.update(data.getRecommendList());
            bannerView.setVisibility(View.VISIBLE);
        } else {
            bannerView.setVisibility(View.GONE);
        }

        //热门课程展示
        hotCourseList.clear();
        if (data.getHotCourseList() != null && !data.getHotCourseList().isEmpty()) {
            // The rounded page count decides whether the grid loops. With 2 columns, 3 courses
            // give round(1.5) = 2 and loop, while 1 course gives round(0.5) = 1 and is shown as
            // is. Looping implies at least as many courses as columns, so the subList below stays
            // in range.
            int length = Math.round(data.getHotCourseList().size() * 1.0f / headCourseView.getColumnNumber());
            if (length > 1) {
                CourseInfo emptyCourse = new CourseInfo();
                // This is the number of items on the real last page: the remainder, or a full page
                // when the count divides evenly.
                int lastPageColumnCount = data.getHotCourseList().size() % headCourseView.getColumnNumber() > 0 ?
                        data.getHotCourseList().size() % headCourseView.getColumnNumber() : headCourseView.getColumnNumber();
                for (int i = 0; i < headLiveWaitView.getColumnNumber(); i++) {
                    // The leading copy page is taken from the end of the list backwards, so the
                    // last course comes first, and blank CourseInfo entries fill the rest.
                    hotCourseList.add(i < lastPageColumnCount ? data.getHotCourseList().get(data.getHotCourseList().size() - 1 - i) : emptyCourse);
                }

                hotCourseList.addAll(data.getHotCourseList());

                // the bound is re-evaluated as the list grows, padding up to a full page
                for (int i = 0; i < hotCourseList.size() % headCourseView.getColumnNumber(); i++) {
                    hotCourseList.add(emptyCourse);
                }

                // The trailing copy page repeats the first page. Trace with 5 courses and 2
                // columns: [c4, blank], then c0 to c4, one blank pad, then c0 and c1. That makes
                // ten entries or five pages, of which pages 1 to 3 are real.
                hotCourseList.addAll(data.getHotCourseList().subList(0, headCourseView.getColumnNumber()));
            } else {
                hotCourseList.addAll(data.getHotCourseList());
            }

            if (hotCourseAdapter == null) {
                hotCourseAdapter = new HotCourseAdapter(getContext(), hotCourseList, R.layout.layout_course_item);
            }
            headCourseView.setAdapter(hotCourseAdapter);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headCourseView.getLayoutParams();
            lp.width = AppStructure.getInstance().getScreenWidth();
            // The height comes from the screen width and density. For example, width 1080 and
            // density 3 give (1080 - 123) / 2 / 1.78 + 249, which truncates to 517 px.
            lp.height = (int) ((AppStructure.getInstance().getScreenWidth() - 41 * AppStructure.getInstance().getScreenDensity()) / 2.0f / 1.78 + 83 * AppStructure.getInstance().getScreenDensity());
            headCourseView.setLayoutParams(lp);

            // This is the real page count. With 5 courses, ceil(2.5) = 3, so pager pages 1 to 3
            // are real and pages 0 and 4 are copies.
            final int pageCount = (int) Math.ceil(data.getHotCourseList().size() / 2.0f);
            if (pageCount > 1) {
                headCourseIndicatorView.setDotCount(pageCount);
                headCourseIndicatorView.setSelectIndex(0);
                headCourseIndicatorView.setVisibility(View.VISIBLE);
                // Starts on the first real page, skipping the leading copy.
                headCourseView.setCurrentItem(1, false);
            } else {
                headCourseIndicatorView.setVisibility(View.GONE);
            }
            if (courseChangeListener != null) {
                headCourseView.removeOnPageChangeListener(courseChangeListener);
            }
            courseChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Maps a pager position to a dot. The leading copy shows the last dot, the
                    // trailing copy shows the first, and real page p shows dot p - 1.
                    if (position == 0) {
                        headCourseIndicatorView.setSelectIndex(pageCount - 1);
                    } else if (position > pageCount) {
                        headCourseIndicatorView.setSelectIndex(0);
                    } else {
                        headCourseIndicatorView.setSelectIndex(position - 1);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Jumps only once scrolling has stopped, so the unanimated swap is not seen
                    // mid-swipe.
                    if (state != ViewPager.SCROLL_STATE_IDLE) {
                        return;
                    }

                    // Landing on a copy page moves to the real page with the same content: from 0
                    // to the last real page, and from pageCount + 1 to page 1.
                    if (headCourseView.getCurrentItem() == 0) {
                        headCourseView.setCurrentItem(pageCount, false);
                    } else if (headCourseView.getCurrentItem() == pageCount + 1) {
                        headCourseView.setCurrentItem(1, false);
                    }
                }
            };
            headCourseView.addOnPageChangeListener(courseChangeListener);
            courseContainer.setVisibility(View.VISIBLE);
        } else {
            courseContainer.setVisibility(View.GONE);
        }

        //即将发生的直播展示
        liveWaiEventList.clear();
        if (data.getLiveWaitEventList() != null && !data.getLiveWaitEventList().isEmpty()) {
            // Builds the same looping layout as the course grid, using this pager's own column
            // count.
            int length = Math.round(data.getLiveWaitEventList().size() * 1.0f / headLiveWaitView.getColumnNumber());
            if (length > 1) {
                LiveEvent emptyLive = new LiveEvent();
                int lastPageColumnCount = data.getLiveWaitEventList().size() % headLiveWaitView.getColumnNumber() > 0 ?
                        data.getLiveWaitEventList().size() % headLiveWaitView.getColumnNumber() : headLiveWaitView.getColumnNumber();
                for (int i = 0; i < headLiveWaitView.getColumnNumber(); i++) {
                    liveWaiEventList.add(i < lastPageColumnCount ? data.getLiveWaitEventList().get(data.getLiveWaitEventList().size() - 1 - i) : emptyLive);
                }

                liveWaiEventList.addAll(data.getLiveWaitEventList());
                // the bound is re-evaluated as the list grows, padding up to a full page
                for (int i = 0; i < liveWaiEventList.size() % headLiveWaitView.getColumnNumber(); i++) {
                    liveWaiEventList.add(emptyLive);
                }

                liveWaiEventList.addAll(data.getLiveWaitEventList().subList(0,
                        headLiveWaitView.getColumnNumber()));
            } else {
                liveWaiEventList.addAll(data.getLiveWaitEventList());
            }

            if (liveWaitingAdapter == null) {
                liveWaitingAdapter = new LiveWaitingAdapter(getContext(), liveWaiEventList,
                        R.layout.layout_live_wait_item);
            }

            headLiveWaitView.setAdapter(liveWaitingAdapter);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headLiveWaitView.getLayoutParams();
            lp.width = AppStructure.getInstance().getScreenWidth();
            // Uses the same width formula as the course grid, but adds 119 density units instead
            // of 83.
            lp.height = (int) ((AppStructure.getInstance().getScreenWidth() - 41 * AppStructure.getInstance().getScreenDensity()) / 2.0f / 1.78 + 119 * AppStructure.getInstance().getScreenDensity());
            headLiveWaitView.setLayoutParams(lp);

            // This count rounds by the column count. For example, 5 events over 2 columns give
            // round(2.5) = 3, matching the three real pages of the padded list.
            final int pageCount = Math.round(data.getLiveWaitEventList().size() * 1.0f / headLiveWaitView.getColumnNumber());
            if (pageCount > 1) {
                headLiveWaitIndicatorView.setDotCount(pageCount);
                headLiveWaitIndicatorView.setSelectIndex(0);
                headLiveWaitIndicatorView.setVisibility(View.VISIBLE);
                headLiveWaitView.setCurrentItem(1, false);
            } else {
                headLiveWaitIndicatorView.setVisibility(View.GONE);
            }
            if (liveWaitChangeListener != null) {
                headLiveWaitView.removeOnPageChangeListener(liveWaitChangeListener);
            }
            liveWaitChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (position == 0) {
                        headLiveWaitIndicatorView.setSelectIndex(pageCount - 1);
                    } else if (position > pageCount) {
                        headLiveWaitIndicatorView.setSelectIndex(0);
                    } else {
                        headLiveWaitIndicatorView.setSelectIndex(position - 1);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    if (state != ViewPager.SCROLL_STATE_IDLE) {
                        return;
                    }

                    if (headLiveWaitView.getCurrentItem() == 0) {
                        headLiveWaitView.setCurrentItem(pageCount, false);
                    } else if (headLiveWaitView.getCurrentItem() == pageCount + 1) {
                        headLiveWaitView.setCurrentItem(1, false);
                    }
                }
            };
            headLiveWaitView.addOnPageChangeListener(liveWaitChangeListener);
            liveWaitContainer.setVisibility(View.VISIBLE);
        } else {
            liveWaitContainer.setVisibility(View.GONE);
        }
    }

    public void updateLiveWaitRemind(List<LiveNotifyChangedEvent> changedEvents) {
        // Returns when the last binding stored no live-wait events.
        if (liveWaiEventList.isEmpty()) {
            return;
        }

        // A null pager means the views are not bound, as after unbind clears them.
        if (headLiveWaitView == null) {
            return;
        }

        // Every stored entry, copies and blank pads included, is matched against every change by
        // event id. When two changes share an id, the later one wins. Copy pages hold the same
        // event objects as the real pages, so one update shows on both.
        for (LiveEvent event : liveWaiEventList) {
            for (LiveNotifyChangedEvent changedEvent : changedEvents) {
                if (event.getEventId() == changedEvent.getEventId()) {
                    event.setRemind(changedEvent.isRemaind());
                }
            }
        }
        // Refreshes the pager so the items redraw with their new remind flags.
        headLiveWaitView.notifyDataSetChanged();

        // Re-snaps off a wrap copy after the refresh. This count is the padded list size in
        // pages, less the two copy pages.
        final int pageCount = Math.round(liveWaiEventList.size() * 1.0f / headLiveWaitView.getColumnNumber()) - 2;
        if (headLiveWaitView.getCurrentItem() == 0) {
            headLiveWaitView.setCurrentItem(pageCount, false);
        } else if (headLiveWaitView.getCurrentItem() == pageCount + 1) {
            headLiveWaitView.setCurrentItem(1, false);
        }
    }


    @OnClick(R.id.yi_course_more)
    public void onViewClicked() {
    }
}
