/*
 * Fills the home screen's recommendation header from a HomeRecommend. The header holds a top
 * promotion banner, a row of menu entries, two paged grids (recommended teachers and hot live
 * events) and a news promotion banner; every section except the menu is hidden when its list is
 * null or empty. bindingData can run repeatedly: it clears and refills the two backing lists,
 * keeps the adapters it built first, and replaces each pager's page-change listener. Each grid is
 * padded at both ends with copies of the other end's items, so the pager can jump silently from an
 * edge copy to its twin and appear to loop. Tab clicks are forwarded to the owning HomeFragment,
 * and onStart, onStop and onDestroy control banner autoplay and release.
 */
package com.nornerel.music.fragment.home;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.SingleClickListener;
import com.nornerel.music.base.head.AbsBaseHeader;
import com.nornerel.music.data.entity.common.HomeRecommend;
import com.nornerel.music.data.entity.live.LiveEvent;
import com.nornerel.music.fragment.home.adapter.HomeVideoAdapter;
import com.nornerel.music.fragment.home.adapter.RecommendTeacherAdapter;
import com.nornerel.music.helper.image.BannerImageLoader;
import com.nornerel.music.util.ComponentUriBrowseUtil;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.view.DotSquareIndicatorView;
import com.nornerel.music.view.TabView;
import com.nornerel.music.widget.GridViewPager;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class RecommendHeaderView extends AbsBaseHeader<HomeRecommend> {

    /**
     * These views are bound by ButterKnife from the layout returned by inflateViewId.
     */
    @BindView(R.id.yi_banner)
    Banner topBannerView;
    @BindView(R.id.head_live)
    GridViewPager headLiveView;
    @BindView(R.id.head_teacher)
    GridViewPager headTeacherView;
    @BindView(R.id.yi_live_container)
    ViewGroup liveContainer;
    @BindView(R.id.yi_teacher_container)
    ViewGroup teacherContainer;

    @BindView(R.id.yi_ad_banner)
    Banner adBannerView;
    @BindView(R.id.yi_menu_container)
    LinearLayout menuContainer;

    @BindView(R.id.head_teacher_indicator)
    DotSquareIndicatorView headTeacherIndicatorView;
    @BindView(R.id.head_live_indicator)
    DotSquareIndicatorView headLiveIndicatorView;

    @BindView(R.id.yi_tab_00)
    TabView trainingTab;
    @BindView(R.id.yi_tab_01)
    TabView commonTab;
    @BindView(R.id.yi_tab_container)
    LinearLayout tabContainer;

    /**
     * The adapters are created on the first bind with the list objects below and reused
     * afterwards. Later binds clear and refill those same lists instead of replacing them.
     */
    private RecommendTeacherAdapter recommendTeacherAdapter;
    private HomeVideoAdapter videoAdapter;
    private List<HomeRecommend.RecommendTeacher> recommendTeacherList = new ArrayList<>();
    private List<LiveEvent> recommendVideoList = new ArrayList<>();
    /**
     * The current listener is remembered so the next bindingData call can remove it before adding
     * a new one. Without that, listeners would pile up, each holding an old pageCount.
     */
    private ViewPager.OnPageChangeListener teacherPageChangeListener;
    private ViewPager.OnPageChangeListener livePageChangeListener;

    @Override
    public int inflateViewId() {
        return R.layout.header_home_recommend;
    }

    @Override
    public void bindingData(final HomeRecommend data) {
        if (data == null) {
            return;
        }
        mHeadInfoResponse = data;
        if (data.getPromotion().getHomeTop() != null && !data.getPromotion().getHomeTop().isEmpty()) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topBannerView.getLayoutParams();
            layoutParams.width = AppStructure.getInstance().getScreenWidth();
            // The height is 150/375 of the screen width in integer arithmetic, for example 1080 *
            // 150 / 375 = 432.
            layoutParams.height = layoutParams.width * 150 / 375;
            topBannerView.setLayoutParams(layoutParams);
            topBannerView.setImageLoader(new BannerImageLoader());
            topBannerView.setDelayTime(5000);
            topBannerView.setIndicatorGravity(6);
            topBannerView.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    MobclickAgent.onEvent(getContext(), "home_promotion_top");
                    // The click handler reads the captured data again and checks the position
                    // against the list size, so an out-of-range position opens nothing.
                    if (data.getPromotion().getHomeTop() != null && !data.getPromotion().getHomeTop().isEmpty()) {
                        if (data.getPromotion().getHomeTop().size() > position && position >= 0) {
                            ComponentUriBrowseUtil.openUrl(getContext(), data.getPromotion().getHomeTop().get(position).getUrl());
                        }
                    }
                }
            });
            topBannerView.update(data.getPromotion().getHomeTop());
            topBannerView.setVisibility(View.VISIBLE);
        } else {
            topBannerView.setVisibility(View.GONE);
        }
        // Each menu child that has a tag gets a listener chosen by that tag parsed as an integer;
        // untagged children get none. A tag that is not a number makes Integer.valueOf throw.
        for (int i = 0; i < menuContainer.getChildCount(); i++) {
            if (menuContainer.getChildAt(i).getTag() != null) {
                menuContainer.getChildAt(i).setOnClickListener(new SingleClickListener(getMenuClickListener(Integer.valueOf(menuContainer.getChildAt(i).getTag().toString()))));
            }
        }

        // The list is cleared first because the adapter may still show the previous bind's items.
        recommendTeacherList.clear();
        if (data.getRecommendTeacherList() != null && !data.getRecommendTeacherList().isEmpty()) {
            // pad with wrap-around copies at both ends so the pager can loop endlessly
            if (Math.round(1f * data.getRecommendTeacherList().size() / headTeacherView.getColumnNumber()) > 1) {
                HomeRecommend.RecommendTeacher item = new HomeRecommend.RecommendTeacher();
                // For n items and c columns, needHeadCount is the size of the last page (n % c, or
                // a full c). For example, with n = 5 and c = 2: the head is [e4, blank], the body
                // is e0 to e4, one blank pads the size to 8, and the tail adds e0 and e1. The
                // pages are then [e4,b] [e0,e1] [e2,e3] [e4,b] [e0,e1]: a copy of the last page,
                // the real pages, then a copy of the first page.
                int needHeadCount = data.getRecommendTeacherList().size() % headTeacherView.getColumnNumber() > 0 ? data.getRecommendTeacherList().size() % headTeacherView.getColumnNumber() : headTeacherView.getColumnNumber();
                for (int i = 0; i < headTeacherView.getColumnNumber(); i++) {
                    recommendTeacherList.add(i < needHeadCount ? data.getRecommendTeacherList().get(data.getRecommendTeacherList().size() - needHeadCount + i) : item);
                }

                // The padding condition requires n/c to round above 1, which means n >= 1.5c, so
                // subList(0, c) below is always in range.
                recommendTeacherList.addAll(data.getRecommendTeacherList());

                // The condition is re-evaluated as the list grows, and blanks are added until the
                // size is a multiple of c. The head block always has exactly c items, so the
                // remainder here equals n % c.
                for (int i = 0; i < recommendTeacherList.size() % headTeacherView.getColumnNumber(); i++) {
                    recommendTeacherList.add(item);
                }
                recommendTeacherList.addAll(data.getRecommendTeacherList().subList(0, headTeacherView.getColumnNumber()));
            } else {
                // With too few items to fill a second page, the list is used unpadded.
                recommendTeacherList.addAll(data.getRecommendTeacherList());
            }

            if (recommendTeacherAdapter == null) {
                recommendTeacherAdapter = new RecommendTeacherAdapter(getContext(), recommendTeacherList, R.layout.layout_home_recommend_teacher_item);
            }
            headTeacherView.setAdapter(recommendTeacherAdapter);
            LinearLayout.LayoutParams teacherLayoutParams = (LinearLayout.LayoutParams) headTeacherView.getLayoutParams();
            teacherLayoutParams.width = AppStructure.getInstance().getScreenWidth();
            // The height depends only on the screen width and density. For example, width 1080 and
            // density 3 give (1080 - 123) / 2 / 1.876 + 138 ≈ 393 px.
            teacherLayoutParams.height = (int) (((AppStructure.getInstance().getScreenWidth() - 41 * AppStructure.getInstance().getScreenDensity()) / 2f / 1.876 + 46 * AppStructure.getInstance().getScreenDensity()));
            headTeacherView.setLayoutParams(teacherLayoutParams);
            // The page count is items divided by 2, rounded up, for example 5 items give 3 pages.
            final int pageCount = (int) Math.ceil(data.getRecommendTeacherList().size() / 2f);
            if (pageCount > 1) {
                headTeacherIndicatorView.setDotCount(pageCount);
                headTeacherIndicatorView.setSelectIndex(0);
                headTeacherIndicatorView.setVisibility(View.VISIBLE);
                // Position 0 holds the copy of the last page, so the pager starts at position 1,
                // the first real page.
                headTeacherView.setCurrentItem(1, false);
            } else {
                headTeacherIndicatorView.setVisibility(View.GONE);
            }

            if (teacherPageChangeListener != null) {
                headTeacherView.removeOnPageChangeListener(teacherPageChangeListener);
            }
            teacherPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Pager positions map to indicator dots as follows. With pageCount 3,
                    // positions 0, 1, 2, 3 and 4 show dots 2, 0, 1, 2 and 0, so each edge copy
                    // lights the dot of the page it mirrors.
                    if (position == 0) {
                        headTeacherIndicatorView.setSelectIndex(pageCount - 1);
                    } else if (position > pageCount) {
                        headTeacherIndicatorView.setSelectIndex(0);
                    } else {
                        headTeacherIndicatorView.setSelectIndex(position - 1);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    switch (state) {
                        case ViewPager.SCROLL_STATE_DRAGGING:
                            break;
                        case ViewPager.SCROLL_STATE_SETTLING:
                            break;
                        case ViewPager.SCROLL_STATE_IDLE:
                            // The jump happens only once scrolling is idle, so the slide onto the
                            // edge copy finishes first. The jump to the twin page is then made
                            // without animation, which makes the wrap look seamless: 0 goes to
                            // pageCount, and pageCount + 1 goes to 1.
                            if (headTeacherView.getCurrentItem() == 0) {
                                headTeacherView.setCurrentItem(pageCount, false);
                            } else if (headTeacherView.getCurrentItem() == pageCount + 1) {
                                headTeacherView.setCurrentItem(1, false);
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
            headTeacherView.addOnPageChangeListener(teacherPageChangeListener);
            teacherContainer.setVisibility(View.VISIBLE);
        } else {
            teacherContainer.setVisibility(View.GONE);
        }

        // This section repeats the teacher grid's padding, paging and wrap logic for hot live
        // events. It uses its own list, adapter and listener.
        recommendVideoList.clear();
        if (data.getHotLive() != null && !data.getHotLive().isEmpty()) {
            if (Math.round(1f * data.getHotLive().size() / headLiveView.getColumnNumber()) > 1) {
                // This empty LiveEvent fills the slots on partial edge pages.
                LiveEvent item = new LiveEvent();
                int needHeadCount = data.getHotLive().size() % headLiveView.getColumnNumber() > 0 ? data.getHotLive().size() % headLiveView.getColumnNumber() : headLiveView.getColumnNumber();
                for (int i = 0; i < headLiveView.getColumnNumber(); i++) {
                    recommendVideoList.add(i < needHeadCount ? data.getHotLive().get(data.getHotLive().size() - needHeadCount + i) : item);
                }

                recommendVideoList.addAll(data.getHotLive());

                for (int i = 0; i < recommendVideoList.size() % headLiveView.getColumnNumber(); i++) {
                    recommendVideoList.add(item);
                }
                recommendVideoList.addAll(data.getHotLive().subList(0, headLiveView.getColumnNumber()));
            } else {
                recommendVideoList.addAll(data.getHotLive());
            }

            if (videoAdapter == null) {
                videoAdapter = new HomeVideoAdapter(getContext(), recommendVideoList, R.layout.layout_home_video_item);
            }
            headLiveView.setAdapter(videoAdapter);
            LinearLayout.LayoutParams liveLayoutParams = (LinearLayout.LayoutParams) headLiveView.getLayoutParams();
            liveLayoutParams.width = AppStructure.getInstance().getScreenWidth();
            // For example, width 1080 and density 3 give (1080 - 123) / 2 / 1.561 + 144 ≈ 450 px.
            liveLayoutParams.height = (int) (((AppStructure.getInstance().getScreenWidth() - 41 * AppStructure.getInstance().getScreenDensity()) / 2f / 1.561 + 48 * AppStructure.getInstance().getScreenDensity()));
            headLiveView.setLayoutParams(liveLayoutParams);
            final int pageCount = (int) Math.ceil(data.getHotLive().size() / 2f);
            if (pageCount > 1) {
                headLiveIndicatorView.setDotCount(pageCount);
                headLiveIndicatorView.setSelectIndex(0);
                headLiveIndicatorView.setVisibility(View.VISIBLE);
                headLiveView.setCurrentItem(1, false);
            } else {
                headLiveIndicatorView.setVisibility(View.GONE);
            }

            if (livePageChangeListener != null) {
                headLiveView.removeOnPageChangeListener(livePageChangeListener);
            }
            livePageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // This uses the same position-to-dot mapping as the teacher pager, with this
                    // section's own pageCount.
                    if (position == 0) {
                        headLiveIndicatorView.setSelectIndex(pageCount - 1);
                    } else if (position > pageCount) {
                        headLiveIndicatorView.setSelectIndex(0);
                    } else {
                        headLiveIndicatorView.setSelectIndex(position - 1);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    switch (state) {
                        case ViewPager.SCROLL_STATE_DRAGGING:
                            break;
                        case ViewPager.SCROLL_STATE_SETTLING:
                            break;
                        case ViewPager.SCROLL_STATE_IDLE:
                            // As with the teacher pager, landing on an edge copy jumps to its twin
                            // real page once scrolling stops.
                            if (headLiveView.getCurrentItem() == 0) {
                                headLiveView.setCurrentItem(pageCount, false);
                            } else if (headLiveView.getCurrentItem() == pageCount + 1) {
                                headLiveView.setCurrentItem(1, false);
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
            headLiveView.addOnPageChangeListener(livePageChangeListener);
            liveContainer.setVisibility(View.VISIBLE);
        } else {
            liveContainer.setVisibility(View.GONE);
        }

        if (data.getPromotion().getNewsTop() != null && !data.getPromotion().getNewsTop().isEmpty()) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) adBannerView.getLayoutParams();
            layoutParams.width = AppStructure.getInstance().getScreenWidth();
            // The height is 120/375 of the width, for example 1080 * 120 / 375 = 345 after integer
            // division.
            layoutParams.height = layoutParams.width * 120 / 375;
            adBannerView.setLayoutParams(layoutParams);
            adBannerView.setImageLoader(new BannerImageLoader());
            adBannerView.setDelayTime(5000);
            adBannerView.setIndicatorGravity(6);
            adBannerView.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    MobclickAgent.onEvent(getContext(), "home_promotion_news_top");
                    if (data.getPromotion().getNewsTop() != null && !data.getPromotion().getNewsTop().isEmpty()) {
                        if (data.getPromotion().getNewsTop().size() > position && position >= 0) {
                            ComponentUriBrowseUtil.openUrl(getContext(), data.getPromotion().getNewsTop().get(position).getUrl());
                        }
                    }
                }
            });
            adBannerView.update(data.getPromotion().getNewsTop());
            adBannerView.setVisibility(View.VISIBLE);
        } else {
            adBannerView.setVisibility(View.GONE);
        }
    }

    /**
     * ButterKnife routes both header tabs here. The cast requires the header to be hosted by a
     * HomeFragment, or it throws ClassCastException.
     */
    @OnClick({R.id.yi_tab_00, R.id.yi_tab_01})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.yi_tab_00:
                ((HomeFragment) getFragment()).showTrainingNews(false);
                break;
            case R.id.yi_tab_01:
                ((HomeFragment) getFragment()).showCommonNews(false);
                break;
            default:
                break;
        }
    }

    /**
     * INVISIBLE, unlike GONE, keeps the container's space in layout, so the header's height and
     * the value from getTabTop stay the same while the tabs are hidden.
     */
    public void hideTab() {
        if (tabContainer != null) {
            tabContainer.setVisibility(View.INVISIBLE);
        }
    }

    public void showTab() {
        if (tabContainer != null) {
            tabContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This returns 0 when the container is not bound.
     */
    public int getTabTop() {
        if (tabContainer != null) {
            return tabContainer.getTop();
        }
        return 0;
    }

    /**
     * Tab 1 selects training and tab 2 selects common. Any other value leaves both tabs as they
     * were.
     */
    public void setTab(int tab) {
        switch (tab) {
            case 1:
                trainingTab.setTabSelected(true);
                commonTab.setTabSelected(false);
                break;
            case 2:
                trainingTab.setTabSelected(false);
                commonTab.setTabSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * The position comes from a menu child's tag and picks the type passed to UIHelper. Positions
     * outside 0 to 5 produce a listener that does nothing.
     */
    private View.OnClickListener getMenuClickListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (position) {
                    case 0:
                        UIHelper.openTrainingActivityByType(getContext(), 1);
                        break;
                    case 1:
                        UIHelper.openTrainingActivityByType(getContext(), 2);
                        break;
                    case 2:
                        UIHelper.openTrainingActivityByType(getContext(), 3);
                        break;

                    case 3:
                        UIHelper.openTrainingActivityByType(getContext(), 9);
                        break;
                    case 4:
                        UIHelper.openTrainingActivityByType(getContext(), 4);
                        break;
                    case 5:
                        UIHelper.openTrainingActivityByType(getContext(), 20);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * The banners start after 500 ms on a Handler tied to the calling thread's looper. A banner
     * whose list is empty, or any banner before the first bind, is not started.
     */
    public void onStart() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (topBannerView != null && mHeadInfoResponse != null && mHeadInfoResponse.getPromotion() != null && mHeadInfoResponse.getPromotion().getHomeTop() != null && !mHeadInfoResponse.getPromotion().getHomeTop().isEmpty()) {
                    topBannerView.start();
                }
                if (adBannerView != null && mHeadInfoResponse != null && mHeadInfoResponse.getPromotion() != null && mHeadInfoResponse.getPromotion().getNewsTop() != null && !mHeadInfoResponse.getPromotion().getNewsTop().isEmpty()) {
                    adBannerView.start();
                }
            }
        }, 500);
    }

    /**
     * Autoplay is stopped for both banners whether or not they were started.
     */
    public void onStop() {
        if (topBannerView != null) {
            topBannerView.stopAutoPlay();
        }
        if (adBannerView != null) {
            adBannerView.stopAutoPlay();
        }
    }

    /**
     * Both banners are released after the base class's onDestroy. The null checks cover views that
     * were never bound.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (topBannerView != null) {
            topBannerView.releaseBanner();
        }
        if (adBannerView != null) {
            adBannerView.releaseBanner();
        }
    }
}
