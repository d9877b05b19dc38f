/*
 * Shows the live tab: a pull-to-refresh list of LiveInfo entries under an optional banner header
 * of recommended live streams and videos, all filled from one network request. requestData or
 * reload sends that request to getLiveDataHandler. The handler copies the parsed LiveMain into
 * recommendList and liveInfoList, builds the banner on the first non-empty recommendation set and
 * only updates it afterwards, and flips the loading page. hasLoaded ties these together: it blocks
 * repeat fetches in requestData, makes initWidgets skip setup when views come back, and stops
 * error pages from covering content once something has loaded. The fragment registers with
 * EventBus in onCreate and unregisters in onDestroy.
 */
package com.nornerel.music.fragment.live;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.LiveInfo;
import com.nornerel.music.beans.LiveMain;
import com.nornerel.music.data.entity.common.HotEvent;
import com.nornerel.music.event.NetworkChangedEvent;
import com.nornerel.music.fragment.live.adapter.LiveInfoListAdapter;
import com.nornerel.music.fragment.live.internal.LiveState;
import com.nornerel.music.fragment.video.VideoDetailFragment;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.util.DateUtils;
import com.nornerel.music.util.HotEventUtil;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.view.LiveTagView;
import com.nornerel.music.view.LoadingPage;
import com.nornerel.music.widget.refreshview.XRefreshView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class LiveMainFragment extends AbsFragment
        implements XRefreshView.XRefreshViewListener, MainActivity.IMainTabFragment {
    /**
     * Bundle key for whether the title bar (headView) is shown; parserParams falls back to true
     * when the key is absent.
     */
    static final String ARGS_TITLE = "args.show_title";

    /**
     * Opens this fragment with its own title bar hidden (ARGS_TITLE false) and the host action bar
     * visible instead.
     */
    public static void launch(Context context) {
        FragmentParameter parameter = new FragmentParameter(LiveMainFragment.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARGS_TITLE, false);
        parameter.setParams(bundle);
        parameter.setActionBarVisible(true);
        UIHelper.jumpFragment(context, parameter);
    }

    @BindView(R.id.base_title)
    View headView;
    @BindView(R.id.tv_title_name)
    TextView tv_title_name;
    @BindView(R.id.iv_title_return)
    ImageView iv_title_return;
    @BindView(R.id.iv_settings)
    ImageView iv_settings;
    @BindView(R.id.tv_settings)
    TextView tv_settings;
    @BindView(R.id.yi_refresh_view)
    XRefreshView refreshView;
    @BindView(R.id.yi_list_view)
    ListView listView;
    @BindView(R.id.yi_reuse_switcher)
    ViewSwitcher viewSwitcher;
    @BindView(R.id.yi_loading_page)
    LoadingPage loadingPage;

    /**
     * List object handed to the adapter in initWidgets; onSuccess refills it in place so the
     * adapter keeps working on the same list.
     */
    private List<LiveInfo> liveInfoList = new ArrayList<>();
    /**
     * Banner data that the banner listeners and setRecommendInfo read by index, so it is cleared
     * and refilled rather than replaced.
     */
    private List<LiveMain.Recommend> recommendList = new ArrayList<>();
    private LiveInfoListAdapter liveInfoListAdapter;
    /**
     * Static so the refresh header's last-refresh time carries over to new instances; it starts at
     * class load time and is updated on each successful response.
     */
    public static long lastRefreshTime = System.currentTimeMillis();
    private boolean needRefresh = false;
    /**
     * True once a load has succeeded. While it is set, requestData skips fetching, initWidgets
     * skips setup and loading-page errors are suppressed; onRefresh clears it to force a fetch.
     */
    private boolean hasLoaded = false;
    /**
     * Set once initBannerView has configured the banner. Later responses then go through
     * updateBanner, and onStart/onStop only touch autoplay while it is set.
     */
    private boolean bannerEnabled = false;
    private Banner liveBanner;
    private View headerContainer;
    private boolean showTitle = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setTitle("直播");
        setHomeAsUpEnabled(true);
    }

    @Override
    protected void parserParams(Bundle data) {
        super.parserParams(data);
        showTitle = data.getBoolean(ARGS_TITLE, true);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();

        // Applied before the hasLoaded check so title visibility follows the arguments even when
        // the rest of the setup is skipped.
        headView.setVisibility(showTitle ? View.VISIBLE : View.GONE);

        // After a successful load the widgets are not set up again; requestData also skips the
        // fetch in this state.
        if (hasLoaded) {
            return;
        }

        loadingPage.setPageLoadingListener(this);

        tv_title_name.setText(R.string.main_tab_name_live);
        iv_title_return.setVisibility(View.GONE);
        iv_settings.setVisibility(View.GONE);
        tv_settings.setVisibility(View.GONE);

        refreshView.setMoveForHorizontal(true);
        refreshView.setPullRefreshEnable(true);
        // Only pull-to-refresh is on; load-more is disabled, which leaves onLoadMore empty.
        refreshView.setPullLoadEnable(false);
        // Shows the shared static timestamp as the last refresh time.
        refreshView.restoreLastRefreshTime(lastRefreshTime);
        refreshView.setXRefreshViewListener(this);


        // The header holds the banner and its two status bars; headerContainer is the part that
        // hideHeader and showHeader toggle.
        View headerLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_main_header, null);
        headerContainer = headerLayout.findViewById(R.id.yi_live_main_header);
        // Adds the header only once, so running this setup again does not stack duplicate headers.
        if (listView.getHeaderViewsCount() == 0) {
            listView.addHeaderView(headerLayout);
        }

        liveInfoListAdapter = new LiveInfoListAdapter(getContext(),
                liveInfoList, R.layout.layout_live_info_item_view);
        listView.setAdapter(liveInfoListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Read through listView.getAdapter() because the header shifts positions: row
                    // 0 is the header, whose item is null and returns early, and later rows map to
                    // liveInfoList entries.
                    LiveInfo liveInfo = (LiveInfo) listView.getAdapter().getItem(position);
                    if (liveInfo == null) {
                        return;
                    }

                    // A positive video id opens the video detail page; otherwise the live detail
                    // page opens by live id.
                    if (liveInfo.getVideoId() > 0) {
                        VideoDetailFragment.launch(getContext(), liveInfo.getVideoId());
                    } else {
                        LiveDetailFragment.launch(getContext(), liveInfo.getId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Configures the banner the first time recommendations arrive: size, image loading, page and
     * click listeners, then data and autoplay. An empty list hides the header and leaves
     * bannerEnabled false, so a later response tries this setup again.
     */
    private void initBannerView() {
        if (recommendList == null || recommendList.isEmpty()) {
            liveBanner.setVisibility(View.GONE);
            bannerEnabled = false;
            hideHeader();
            return;
        }

        bannerEnabled = true;
        // The banner lives inside the header inflated in initWidgets, so initWidgets must have run
        // first.
        liveBanner = (Banner) headerContainer.findViewById(R.id.yi_live_banner);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) liveBanner.getLayoutParams();
        params.width = AppStructure.getInstance().getScreenWidth();
        // Keeps a 375:120 ratio to the screen width; a 1080 px wide screen gives 1080*120/375 =
        // 345 after integer division.
        params.height = (params.width * 120) / 375;
        liveBanner.setLayoutParams(params);
        liveBanner.setImageLoader(new ImageLoader() {

            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // Each element of recommendList arrives here as path, so it is cast to Recommend
                // and its image is requested at screen size.
                if (path == null) {
                    return;
                }
                LiveMain.Recommend recommend = (LiveMain.Recommend) path;
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) imageView;
                simpleDraweeView.setImageURI(UPanHelper.getInstance().getScreenSizeUrl(recommend.getImage()));
            }

            @Override
            public ImageView createImageView(Context context) {
                // Returns a SimpleDraweeView so the cast in displayImage succeeds.
                return (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.layout_banner_view, null);
            }
        });
        // Five seconds between automatic page turns.
        liveBanner.setDelayTime(5000);
        liveBanner.setBannerStyle(0);
        liveBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // map the looping pager position to a list index
                if (position == 0) {
                    // With 3 items, position 0 becomes 3 and gives index 2. Position 4 exceeds 3,
                    // becomes 1 and gives index 0. Position 2 gives index 1.
                    position = recommendList.size();
                }
                if (position > recommendList.size()) {
                    position = 1;
                }
                setRecommendInfo(position - 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        liveBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Ignores positions outside recommendList.
                if (position < 0 || position >= recommendList.size()) {
                    return;
                }
                LiveMain.Recommend recommend = recommendList.get(position);
                if (recommend == null) {
                    return;
                }

                // Type 4 entries open the live detail page through their LiveInfo, and type 9
                // entries open the video detail page through their VideoInfo. Any other type, or a
                // missing info object, does nothing.
                switch (recommend.getType()) {
                    case 4:
                        if (recommend.getLiveInfo() != null) {
                            LiveDetailFragment.launch(getContext(), recommend.getLiveInfo().getId());
                        }
                        break;

                    case 9:
                        if (recommend.getVideoInfo() != null) {
                            VideoDetailFragment.launch(getContext(), recommend.getVideoInfo().getId());
                        }
                        break;
                }
            }
        });
        liveBanner.update(recommendList);
        // Shows the first item's status bar straight away, before any page change event fires.
        setRecommendInfo(0);
        liveBanner.isAutoPlay(true);
        liveBanner.setVisibility(View.VISIBLE);
        showHeader();
    }

    /**
     * Refreshes an already configured banner with the new recommendList and keeps the listeners
     * from initBannerView. An empty list hides the header and clears bannerEnabled, so the next
     * non-empty response goes back through initBannerView.
     */
    private void updateBanner() {
        if (recommendList == null || recommendList.isEmpty()) {
            liveBanner.setVisibility(View.GONE);
            bannerEnabled = false;
            hideHeader();
            return;
        }
        setRecommendInfo(0);
        liveBanner.update(recommendList);
        liveBanner.isAutoPlay(true);
        liveBanner.setVisibility(View.VISIBLE);
        showHeader();
    }


    /**
     * Fills the live status bar in the header from the recommendation's LiveInfo and shows it in
     * place of the video bar.
     */
    private void setLiveStatusBar(LiveMain.Recommend recommend) {
        if (headerContainer == null || recommend == null) {
            return;
        }

        LiveTagView liveTagView = (LiveTagView) headerContainer.findViewById(R.id.yi_live_state);
        TextView joinNumText = (TextView) headerContainer.findViewById(R.id.yi_live_join_num);
        ImageView joinNumImage = (ImageView) headerContainer.findViewById(R.id.yi_live_join_num_img);

        // The tag and text depend on the state. An upcoming stream shows its start time from
        // DateUtils.futureTime with the viewer icon hidden. Live and stopped streams show the view
        // count beside a grey-tinted icon.
        LiveState liveState = LiveState.valueOf(recommend.getLiveInfo().getStatus());
        liveTagView.setLiveState(liveState);
        switch (liveState) {
            case FUTURE:
                joinNumImage.setVisibility(View.GONE);
                String futureTime = DateUtils.futureTime(recommend.getLiveInfo().getStartTime());
                joinNumText.setText(futureTime);
                break;
            case LIVING:
                joinNumImage.setVisibility(View.VISIBLE);
                joinNumImage.setColorFilter(Color.rgb(216, 216, 216));
                joinNumText.setText(String.format("%d人观看", recommend.getLiveInfo().getViewCount()));
                break;
            case STOPPED:
                joinNumImage.setVisibility(View.VISIBLE);
                joinNumImage.setColorFilter(Color.rgb(216, 216, 216));
                joinNumText.setText(String.format("%d人观看", recommend.getLiveInfo().getViewCount()));
                break;
        }

        // Only one of the two status bars is visible at a time; setVideoStatusBar does the
        // reverse.
        findViewById(R.id.yi_live_banner_status_bar).setVisibility(View.VISIBLE);
        findViewById(R.id.yi_video_banner_status_bar).setVisibility(View.GONE);
    }

    /**
     * Shows duration and play count from the recommendation's VideoInfo, then swaps to the video
     * status bar.
     */
    private void setVideoStatusBar(LiveMain.Recommend recommend) {
        if (headerContainer == null || recommend == null) {
            return;
        }
        TextView videoTimeTxt = (TextView) headerContainer.findViewById(R.id.yi_video_time);
        TextView videoPlayTxt = (TextView) headerContainer.findViewById(R.id.yi_video_play);

        videoTimeTxt.setText(DateUtils.convertShortTime(recommend.getVideoInfo().getDuration()));
        videoPlayTxt.setText(String.format("%d 次播放", recommend.getVideoInfo().getCount()));

        findViewById(R.id.yi_live_banner_status_bar).setVisibility(View.GONE);
        findViewById(R.id.yi_video_banner_status_bar).setVisibility(View.VISIBLE);
    }

    /**
     * Picks the status bar for the recommendation at a list index: type 4 uses the live bar, type
     * 9 the video bar, and other types leave both bars unchanged. Returns early until initWidgets
     * has set headerContainer.
     */
    private void setRecommendInfo(int position) {
        if (headerContainer == null) {
            return;
        }

        LiveMain.Recommend recommend = recommendList.get(position);
        if (recommend == null) {
            return;
        }

        switch (recommend.getType()) {
            case 4:
                setLiveStatusBar(recommend);
                break;
            case 9:
                setVideoStatusBar(recommend);
                break;

        }
    }


    @Override
    public void requestData() {
        super.requestData();
        if (!hasLoaded) {
            Request_ykb.getLiveMainData(getLiveDataHandler);
        }
    }

    @Override
    public void onStart() {
        // Restarts autoplay only after initBannerView has run; onStop stops it again.
        super.onStart();
        if (bannerEnabled && liveBanner != null) {
            liveBanner.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (bannerEnabled && liveBanner != null) {
            liveBanner.stopAutoPlay();
        }
    }

    private void hideHeader() {
        if (headerContainer == null) {
            return;
        }
        headerContainer.setVisibility(View.GONE);
    }

    private void showHeader() {
        if (headerContainer == null) {
            return;
        }
        headerContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        hasLoaded = false;
        requestData();
    }

    @Override
    public void onLoadMore(boolean isSilence) {

    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }


    /**
     * Loading-page states apply only until the first successful load; after that, refresh failures
     * leave the content on screen.
     */
    @Override
    protected boolean isPageLoadingAvailable() {
        return !hasLoaded;
    }

    /**
     * Switches from the loading page to the content, then marks the data loaded, which ends
     * loading-page handling.
     */
    @Override
    public void pageLoadingSuccess() {
        if (loadingPage == null) {
            return;
        }
        loadingPage.loadingSuccess();
        if (viewSwitcher.getCurrentView() == loadingPage) {
            viewSwitcher.showNext();
        }
        hasLoaded = true;
    }

    /**
     * Shows the error state and, if content was showing, moves the switcher back to the loading
     * page.
     */
    @Override
    public void pageLoadingError() {
        if (loadingPage == null) {
            return;
        }
        loadingPage.loadingError();
        if (viewSwitcher.getCurrentView() != loadingPage) {
            viewSwitcher.showPrevious();
        }
    }

    @Override
    public void pageLoadingNetworkError() {
        if (loadingPage == null) {
            return;
        }
        loadingPage.loadingNetworkError();
        if (viewSwitcher.getCurrentView() != loadingPage) {
            viewSwitcher.showPrevious();
        }
    }

    /**
     * Retries the request when the network comes back, but only if nothing has loaded yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangedEvent event) {

        if (event == null) {
            return;
        }

        if (event.isAvailable() && isPageLoadingAvailable()) {
            reload();
        }
    }

    /**
     * Unlike requestData, fetches regardless of hasLoaded; network recovery and onRefreshFragment
     * both use it.
     */
    @Override
    public void reload() {
        Request_ykb.getLiveMainData(getLiveDataHandler);
    }

    /**
     * Releases the banner and unregisters from EventBus, pairing with the registration in
     * onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (liveBanner != null) {
            liveBanner.releaseBanner();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Confirms the hot events listed in HotEventUtil.LIVE, skipping ids with no stored event. The
     * inner pass over every id repeats once per count from getHotEventNumber, so a count of 0
     * confirms nothing.
     */
    @Override
    public void onResume() {
        super.onResume();
        int liveNum = HotEventUtil.getHotEventNumber(getContext(), HotEventUtil.LIVE);
        for (int i = 0; i < liveNum; i++) {

            for (int eventId : HotEventUtil.LIVE) {
                HotEvent hotEvent = HotEventUtil.getHotEvent(getContext(), eventId);
                if (hotEvent == null) {
                    continue;
                }
                HotEventUtil.confirmHotEvent(getContext(), hotEvent);
            }

        }
    }

    @Override
    public void onRefreshFragment() {
        reload();
    }

    /**
     * Handles the live main response for both first loads and refreshes.
     */
    private RequestHandler getLiveDataHandler = new RequestHandler() {
        @Override
        public void onSuccess(BaseResponse response) {
            if (refreshView != null) {
                // Stops the pull animation and stores its time before any parsing, so this happens
                // even for an empty or unparsable response.
                refreshView.stopRefresh();
                lastRefreshTime = refreshView.getLastRefreshTime();
            }
            if (response == null) {
                return;
            }

            // Parses the response data with fastjson into LiveMain; a null result leaves the lists
            // and views as they were.
            LiveMain liveMain = JSON.parseObject(response.getData(), LiveMain.class);
            if (liveMain == null) {
                return;
            }

            // Non-empty recommendations refill recommendList, then either set up the banner the
            // first time or update it. An absent or empty list only hides the header and keeps the
            // previous recommendList.
            if (liveMain.getRecommendList() != null && liveMain.getRecommendList().size() > 0) {
                showHeader();
                recommendList.clear();
                recommendList.addAll(liveMain.getRecommendList());
                if (!bannerEnabled) {
                    initBannerView();
                } else {
                    updateBanner();
                }
            } else {
                hideHeader();
            }

            // A null list keeps the current entries; otherwise the adapter's list is refilled and
            // redrawn.
            if (liveMain.getLiveInfoList() != null) {
                liveInfoList.clear();
                liveInfoList.addAll(liveMain.getLiveInfoList());
                liveInfoListAdapter.notifyDataSetChanged();
            }

            // Only the first successful load flips the loading page.
            if (isPageLoadingAvailable()) {
                pageLoadingSuccess();
            }
        }

        @Override
        public void onFailure(int errorType, int errorCode, String errorMsg) {
            if (refreshView != null) {
                refreshView.stopRefresh();
            }

            if (isPageLoadingAvailable()) {
                // Type 0 with a code below 100 shows the network error page; for example, type 0
                // with code 5 does. Type 0 with code 404, or any other type, shows the general
                // error page. After the first success neither page is shown.
                if (errorType == 0 && errorCode < 100) {
                    pageLoadingNetworkError();
                } else {
                    pageLoadingError();
                }
            }
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.fragment_live_main;
    }

    @Override
    public String getDescription() {
        return "live_home";
    }
}
