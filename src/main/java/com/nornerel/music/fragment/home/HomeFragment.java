/*
 * Runs the home tab. It loads one recommendation payload into a header and two cached news lists,
 * training and common, and shows one list at a time behind tabs, with pull-down reload and pull-up
 * paging. reload waits one second, makes sure the system config exists, then calls requestData.
 * The home subscriber refills both caches, resets paging and scroll records, and re-shows the
 * current tab. Load-more appends pages to the cache of the shown tab. The adapter renders
 * homeItemNewsList, which is refilled from one cache on each tab switch. EventBus handlers only
 * set flags, and onStart acts on them.
 */
package com.nornerel.music.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.widget.refreshview.XRefreshView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.activities.MainTab;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.Post;
import com.nornerel.music.cache.Cache;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.cache.UserInfoCache;
import com.nornerel.music.cache.exception.CacheException;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.common.HomeRecommend;
import com.nornerel.music.data.entity.common.News;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Common;
import com.nornerel.music.event.ChangeTabEvent;
import com.nornerel.music.event.LoginSuccessEvent;
import com.nornerel.music.event.LogoutEvent;
import com.nornerel.music.event.MainRefreshEvent;
import com.nornerel.music.event.NetworkChangedEvent;
import com.nornerel.music.event.PostCommentSuccessEvent;
import com.nornerel.music.event.UserInfoChangedEvent;
import com.nornerel.music.fragment.comment.CommentDetailFragment;
import com.nornerel.music.fragment.home.adapter.HomeItemAdapter;
import com.nornerel.music.fragment.post.AuditionPostDetailFragment;
import com.nornerel.music.fragment.post.PublishNewPostFragment;
import com.nornerel.music.fragment.train.rank.TrainingRankFragment;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.PostUtils;
import com.nornerel.music.util.StatusBarUtils;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.view.LoadingPage;
import com.nornerel.music.view.RecyclerViewDivider;
import com.nornerel.music.view.TabView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends AbsFragment implements MainActivity.IMainTabFragment {

    /**
     * Holds the loading page and the content; the pageLoading methods flip between them depending
     * on which child is current.
     */
    @BindView(R.id.yi_reuse_switcher)
    ViewSwitcher viewSwitcher;
    @BindView(R.id.yi_loading_page)
    LoadingPage loadingPage;
    @BindView(R.id.yi_avatar)
    SimpleDraweeView avatarView;
    @BindView(R.id.yi_title)
    TextView titleView;
    @BindView(R.id.yi_menu)
    ImageView pubMenuView;
    @BindView(R.id.yi_refresh_view)
    XRefreshView refreshView;
    @BindView(R.id.yi_list_view)
    RecyclerView listView;
    /**
     * A pinned copy of the tab bar, shown once the header's own tabs scroll under it. Its height
     * is also the offset used when scrolling a list so its first row sits below this bar.
     */
    @BindView(R.id.yi_tab_container_stick)
    LinearLayout stickTabContainer;
    @BindView(R.id.yi_tab_10)
    TabView trainingTab;
    @BindView(R.id.yi_tab_11)
    TabView commonTab;
    /**
     * Back-to-top button, shown or hidden by the scroll listener and hidden again after it is
     * tapped.
     */
    @BindView(R.id.yi_float_btn)
    ImageView floatBtn;
    /**
     * Built once in initWidgets and attached as the adapter header; setTab, showTab and hideTab
     * keep its tabs in step with the pinned bar.
     */
    private RecommendHeaderView recommendHeaderView;
    /**
     * Backed by homeItemNewsList with the header in front, so a list index i is adapter position i
     * + getHeaderLayoutCount().
     */
    private HomeItemAdapter adapter;

    /**
     * Maps a position to the height and top last seen for the first visible row; getScrollY sums
     * these entries to estimate how far the list has scrolled.
     */
    private SparseArray recordSp = new SparseArray(0);

    /**
     * Values of currentNewsType, also passed to the header's setTab.
     */
    public static final int DATA_TYPE_NEWS_TRAINING = 1;
    public static final int DATA_TYPE_NEWS_COMMON = 2;

    /**
     * Next page number to request for each list. Reset to 2 whenever the home payload fills the
     * caches, and advanced only after a successful load-more page.
     */
    private int trainingNewsPage = 2;
    private int commonNewsPage = 2;

    /**
     * Page size for load-more, also used to detect a short last page.
     */
    private int pageSize = 20;

    /**
     * First visible adapter position saved for each list, used to restore its scroll when its tab
     * comes back; zeroed by a fresh home load and by the back-to-top button.
     */
    private int trainingNewsSelection = 0;
    private int commonNewsSelection = 0;

    /**
     * Each cache keeps every item loaded for its list. homeItemNewsList is the list the adapter
     * actually shows and is refilled from one cache when tabs switch or a page arrives.
     */
    private List<HomeItemAdapter.HomeItemNews> cacheTrainingNewsList = new ArrayList<>();
    private LinkedList<HomeItemAdapter.HomeItemNews> cacheCommonNewsList = new LinkedList<>();
    private List<HomeItemAdapter.HomeItemNews> homeItemNewsList = new ArrayList<>();

    /**
     * Stays -1 until the first show call; a home load with -1 falls back to the training list.
     */
    private int currentNewsType = -1;

    /**
     * Each subscriber is reused while still subscribed and recreated once unsubscribed; onDestroy
     * unsubscribes all three.
     */
    private RequestSubscriber<RequestResult<HomeRecommend>> requestHomeDataResultRequestSubscriber;
    private RequestSubscriber<RequestResult<List<News>>> requestCommonResultRequestSubscriber;
    private RequestSubscriber<RequestResult<List<HomeRecommend.TrainingNews>>> requestTrainingResultRequestSubscriber;

    /**
     * Set by the EventBus handlers and consumed by refreshView on onStart. attachRefresh leads to
     * a full reload, attachUpdate to a new avatar, and updatePosition (an adapter position, -1
     * when none) to one redrawn row.
     */
    private boolean attachRefresh = false;
    private int updatePosition = -1;
    private boolean attachUpdate = false;

    @Override
    protected int getContentView() {
        return R.layout.fragment_new_home;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        // Registration is paired with the unregister in onDestroy; every handler below runs on the
        // main thread.
        super.layoutInit(inflater, savedInstanceState);
        // 注册事件订阅
        EventBus.getDefault().register(this);
    }

    @Override
    public void requestData() {
        super.requestData();
        // Always uses the shared home subscriber, so the caches are refilled only through its
        // onComplete.
        Common.getHomePageInfo(requestHomeDataResultRequestSubscriber());
    }

    @Override
    protected void onInitialize() {
        // Once the page has loaded, the base initialization is skipped.
        if (hasLoaded) {
            return;
        }
        super.onInitialize();
    }

    private int mCurrentFirstVisibleItem = 0;

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // Set on every call, even when the rest of the setup is skipped because the page already
        // loaded.
        loadingPage.setPageLoadingListener(this);
        if (hasLoaded) {
            return;
        }
        // 初始化推荐头部
        recommendHeaderView = new RecommendHeaderView();
        recommendHeaderView.instantiate(this);
        // init fresh view
        refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        refreshView.setPullRefreshEnable(true);
        refreshView.setMoveForHorizontal(true);
        refreshView.setPullLoadEnable(true);
        refreshView.enablePullUpWhenLoadCompleted(false);
        refreshView.enableRecyclerViewPullUp(false);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                reload();
            }

            @Override
            public void onLoadMore(boolean isPullDown) {
                // Pages only the list on screen; while currentNewsType is still -1 no request is
                // sent.
                switch (currentNewsType) {
                    case DATA_TYPE_NEWS_TRAINING:
                        Common.getMoreHomeTrainingNews(trainingNewsPage, pageSize, getRequestTrainingResultRequestSubscriber());
                        break;
                    case DATA_TYPE_NEWS_COMMON:
                        Common.getMoreCommonNews(commonNewsPage, pageSize, getRequestCommonResultRequestSubscriber());
                        break;
                }
            }
        });
        // Added before the adapter is set; getScrollerListener also clears the recorded heights.
        listView.addOnScrollListener(getScrollerListener());
        listView.addItemDecoration(new RecyclerViewDivider(getContext(), LinearLayoutManager.VERTICAL, 1, 0));
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new HomeItemAdapter(homeItemNewsList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    // The position is checked against the shown list. Any exception from a missing
                    // nested field is caught and ignored, so a bad item simply does nothing on
                    // tap.
                    if (position < 0 || position >= homeItemNewsList.size()) {
                        return;
                    }
                    HomeItemAdapter.HomeItemNews homeItemNews = homeItemNewsList.get(position);
                    if (homeItemNews == null) {
                        return;
                    }
                    // Type 20 opens the ranking for the training item's track, types 1 to 4 open
                    // the post by id and type, and type 10 opens the comment detail.
                    switch (homeItemNews.getItemType()) {
                        case 20:
                            // 跳转到作品排名
                            TrainingRankFragment.launch(getContext(), homeItemNews.getTrainingNews().getTrackInfo().getId());
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            PostUtils.showPostDetail(getActivity(), homeItemNews.getNews().getPost().getId(), homeItemNews.getNews().getPost().getType());
                            break;
                        case 10:
                            // 显示评论详情页
                            CommentDetailFragment.launch(getActivity(), homeItemNews.getNews().getComment().getId());
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    if (position < 0 || position >= homeItemNewsList.size()) {
                        return;
                    }
                    HomeItemAdapter.HomeItemNews homeItemNews = homeItemNewsList.get(position);
                    if (homeItemNews == null) {
                        return;
                    }
                    // Only type 10 handles child clicks, and only on widget_comment_post, where it
                    // opens the post the comment belongs to.
                    switch (homeItemNews.getItemType()) {
                        case 20:
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            break;
                        case 10:
                            if (view.getId() == R.id.widget_comment_post) {
                                PostUtils.showPostDetail(getActivity(), homeItemNews.getNews().getComment().getPostId(), homeItemNews.getNews().getComment().getPostType());
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                }
            }
        });
        adapter.bindToRecyclerView(listView);
        listView.setAdapter(adapter);
        // attach header
        if (adapter.getHeaderLayoutCount() == 0) {
            recommendHeaderView.attachToParent(adapter);
        }
        // 设置头像
        setUserAvatar();
    }

    @OnClick({R.id.yi_avatar_container, R.id.yi_menu, R.id.yi_tab_10, R.id.yi_tab_11, R.id.yi_float_btn})
    public void onViewClicked(View view) {
        // Each branch also records an analytics event under its own key.
        switch (view.getId()) {
            case R.id.yi_avatar_container:
                // 跳转到个人中心
                EventBus.getDefault().post(new ChangeTabEvent(MainTab.ME.getIndex()));
                MobclickAgent.onEvent(getContext(), "home_top_mine");
                break;
            case R.id.yi_menu:
                // 跳转到publish
                if (LoginCache.getInstance().isLogin()) {
                    PublishNewPostFragment.launch(getContext());
                } else {
                    UIHelper.openLoginActivity(getContext(), 7);
                }
                MobclickAgent.onEvent(getContext(), "home_top_post_create");
                break;
            case R.id.yi_tab_10:
                // 切换到热门培训
                MobclickAgent.onEvent(getContext(), "home_training_news");
                showTrainingNews(false);
                break;
            case R.id.yi_tab_11:
                // 切换到所有分享
                MobclickAgent.onEvent(getContext(), "home_common_news");
                showCommonNews(false);
                break;
            case R.id.yi_float_btn:
                // Clears the saved position of the shown list, then jumps to the first list row
                // just below the header, offset by the pinned bar's height so the row is not
                // hidden under it.
                if (currentNewsType == DATA_TYPE_NEWS_COMMON) {
                    commonNewsSelection = 0;
                } else if (currentNewsType == DATA_TYPE_NEWS_TRAINING) {
                    trainingNewsSelection = 0;
                }
                listView.stopScroll();
                ((LinearLayoutManager) listView.getLayoutManager()).scrollToPositionWithOffset(adapter.getHeaderLayoutCount(), stickTabContainer.getHeight());
                floatBtn.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Returns an adapter position, header included; an empty list gives RecyclerView.NO_POSITION
     * (-1), which is clamped to 0.
     */
    private int getFirstVisibleItem() {
        RecyclerView.LayoutManager layoutManager = listView.getLayoutManager();
        int selection = 0;
        if (layoutManager instanceof LinearLayoutManager) {
            selection = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        return Math.max(selection, 0);
    }

    /**
     * Does nothing while paused. Without force it does nothing when this tab is already shown; the
     * home load passes true to redraw with new data.
     */
    public void showCommonNews(boolean force) {
        if (isPaused) {
            return;
        }
        if (!force && currentNewsType == DATA_TYPE_NEWS_COMMON) {
            return;
        }
        listView.stopScroll();
        // The training list's position is saved before the shown list is replaced, so switching
        // back can restore it.
        if (currentNewsType == DATA_TYPE_NEWS_TRAINING) {
            trainingNewsSelection = getFirstVisibleItem();
        }
        homeItemNewsList.clear();
        homeItemNewsList.addAll(cacheCommonNewsList);
        adapter.notifyDataSetChanged();
        currentNewsType = DATA_TYPE_NEWS_COMMON;
        trainingTab.setTabSelected(false);
        commonTab.setTabSelected(true);
        // Scroll is restored only when the header has moved up until its bottom is within 50 dp of
        // the list top, for example 150 px at density 3. Then, with one header and a saved
        // position of 5, the list jumps to position 6 offset by the pinned bar's height.
        if (adapter.getHeaderLayout().getHeight() > 0 && adapter.getHeaderLayout().getBottom() <= 50 * AppStructure.getInstance().getScreenDensity()) {
            ((LinearLayoutManager) listView.getLayoutManager()).scrollToPositionWithOffset(adapter.getHeaderLayoutCount() + commonNewsSelection, stickTabContainer.getHeight());
        }
        recommendHeaderView.setTab(currentNewsType);
        // Ends any refresh or load-more spinner that was running for the previous tab.
        refreshViewStop();
    }

    /**
     * Mirror of showCommonNews for the training list. It also stops the adapter's player after the
     * swap.
     */
    public void showTrainingNews(boolean force) {
        if (isPaused) {
            return;
        }
        if (!force && currentNewsType == DATA_TYPE_NEWS_TRAINING) {
            return;
        }
        listView.stopScroll();
        if (currentNewsType == DATA_TYPE_NEWS_COMMON) {
            commonNewsSelection = getFirstVisibleItem();
        }
        homeItemNewsList.clear();
        homeItemNewsList.addAll(cacheTrainingNewsList);
        adapter.notifyDataSetChanged();
        currentNewsType = DATA_TYPE_NEWS_TRAINING;
        trainingTab.setTabSelected(true);
        commonTab.setTabSelected(false);
        if (adapter.getHeaderLayout().getHeight() > 0 && adapter.getHeaderLayout().getBottom() <= 50 * AppStructure.getInstance().getScreenDensity()) {
            ((LinearLayoutManager) listView.getLayoutManager()).scrollToPositionWithOffset(adapter.getHeaderLayoutCount() + trainingNewsSelection, stickTabContainer.getHeight());
        }
        recommendHeaderView.setTab(currentNewsType);
        refreshViewStop();
        adapter.stopPlayer();
    }

    /**
     * Lazily creates the subscriber for the home payload. onBefore stops the adapter's player
     * before each request.
     */
    private RequestSubscriber<RequestResult<HomeRecommend>> requestHomeDataResultRequestSubscriber() {
        if (requestHomeDataResultRequestSubscriber == null || requestHomeDataResultRequestSubscriber.isUnsubscribed()) {
            requestHomeDataResultRequestSubscriber = new RequestSubscriber<RequestResult<HomeRecommend>>() {
                @Override
                public void onBefore() {
                    adapter.stopPlayer();
                }

                @Override
                public void onComplete(RequestResult<HomeRecommend> data) {
                    // A null result, a non-zero code or missing data is turned into an
                    // ApiException and handled by onError.
                    if (data == null || data.getCode() != 0 || data.getData() == null) {
                        onError(new ApiException(data));
                        return;
                    }
                    try {
                        // Saving the promotion is best effort; a cache failure is printed and
                        // other exceptions are ignored, so the list still updates.
                        Cache.getInstance().savePromotion(data.getData().getPromotion());
                    } catch (CacheException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                    }
                    recommendHeaderView.bindingData(data.getData());
                    // Both caches are rebuilt from the payload; a missing list leaves its cache
                    // empty instead of keeping old items.
                    cacheCommonNewsList.clear();
                    if (data.getData().getCommonNews() != null) {
                        for (News news : data.getData().getCommonNews()) {
                            cacheCommonNewsList.add(new HomeItemAdapter.HomeItemNews(news));
                        }
                    }
                    cacheTrainingNewsList.clear();
                    if (data.getData().getTrainingNews() != null) {
                        for (HomeRecommend.TrainingNews trainingNews : data.getData().getTrainingNews()) {
                            cacheTrainingNewsList.add(new HomeItemAdapter.HomeItemNews(trainingNews));
                        }
                    }
                    // Restarts paging, saved positions, load-more state and the scroll records,
                    // because the lists now hold only the payload's items.
                    trainingNewsSelection = 0;
                    commonNewsSelection = 0;
                    trainingNewsPage = 2;
                    commonNewsPage = 2;
                    refreshView.setLoadComplete(false);
                    if (recordSp != null) {
                        recordSp.clear();
                    }
                    // Forces a redraw of the tab on screen. The first load (-1) shows the training
                    // list.
                    switch (currentNewsType) {
                        case DATA_TYPE_NEWS_COMMON:
                            showCommonNews(true);
                            break;
                        case DATA_TYPE_NEWS_TRAINING:
                            showTrainingNews(true);
                            break;
                        default:
                            showTrainingNews(true);
                            break;
                    }
                    refreshViewStop();
                    adapter.notifyDataSetChanged();
                    // On the first success this swaps the loading page for the content and sets
                    // hasLoaded; later reloads skip it.
                    if (isPageLoadingAvailable()) {
                        pageLoadingSuccess();
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // Before the first success the loading page shows the failure: code 5 gives
                    // pageLoadingError and any other code the network error. After that only a
                    // toast appears.
                    if (e == null) {
                        return;
                    }
                    if (isPageLoadingAvailable()) {
                        if (e.getCode() != 5) {
                            pageLoadingNetworkError();
                        } else {
                            pageLoadingError();
                        }
                    } else {
                        toastMessage(e.getMessage());
                    }
                }

                @Override
                public void onAfter() {
                    // Runs after the request ends, so the spinner stops on failure too.
                    refreshViewStop();
                }
            };
        }
        return requestHomeDataResultRequestSubscriber;
    }

    /**
     * Lazily creates the subscriber that appends further training pages.
     */
    private RequestSubscriber<RequestResult<List<HomeRecommend.TrainingNews>>> getRequestTrainingResultRequestSubscriber() {
        if (requestTrainingResultRequestSubscriber == null || requestTrainingResultRequestSubscriber.isUnsubscribed()) {
            requestTrainingResultRequestSubscriber = new RequestSubscriber<RequestResult<List<HomeRecommend.TrainingNews>>>() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onComplete(RequestResult<List<HomeRecommend.TrainingNews>> data) {
                    if (data == null || data.getCode() != 0 || data.getData() == null) {
                        onError(new ApiException(data));
                        return;
                    }
                    // New items are appended to the cache and, while training news is shown, the
                    // shown list is rebuilt from the whole cache. The page number advances only
                    // after a successful page.
                    for (HomeRecommend.TrainingNews news : data.getData()) {
                        cacheTrainingNewsList.add(new HomeItemAdapter.HomeItemNews(news));
                    }
                    if (currentNewsType == DATA_TYPE_NEWS_TRAINING) {
                        homeItemNewsList.clear();
                        homeItemNewsList.addAll(cacheTrainingNewsList);
                    }
                    trainingNewsPage += 1;
                    // A short page ends load-more. Example with pageSize 20: 20 items gives 0 and
                    // loading continues, while 13 items gives 13 and loading stops. An empty page
                    // also stops loading.
                    if (data.getData().isEmpty() || data.getData().size() % pageSize > 0) {
                        refreshView.setLoadComplete(true);
                    }
                    adapter.notifyDataSetChanged();
                    refreshViewStop();
                }

                @Override
                public void onError(ApiException e) {
                    // A missing exception or empty message gives a generic toast; otherwise the
                    // message is logged and shown.
                    if (e == null || TextUtils.isEmpty(e.getMessage())) {
                        toastMessage("服务异常，请稍后重试!");
                    } else {
                        Logger.log("HomeHotTrainingFragment", e.getMessage());
                        toastMessage(e.getMessage());
                    }
                }

                @Override
                public void onAfter() {
                    refreshViewStop();
                }
            };
        }
        return requestTrainingResultRequestSubscriber;
    }

    /**
     * Same flow as the training subscriber, for the common list and its page counter.
     */
    private RequestSubscriber<RequestResult<List<News>>> getRequestCommonResultRequestSubscriber() {
        if (requestCommonResultRequestSubscriber == null || requestCommonResultRequestSubscriber.isUnsubscribed()) {
            requestCommonResultRequestSubscriber = new RequestSubscriber<RequestResult<List<News>>>() {
                @Override
                public void onBefore() {
                }

                @Override
                public void onComplete(RequestResult<List<News>> data) {
                    if (data == null || data.getCode() != 0 || data.getData() == null) {
                        onError(new ApiException(data));
                        return;
                    }
                    // The page lands in the cache even if the user has switched tabs meanwhile;
                    // the shown list is rebuilt only while the common tab is on screen.
                    for (News news : data.getData()) {
                        cacheCommonNewsList.add(new HomeItemAdapter.HomeItemNews(news));
                    }
                    if (currentNewsType == DATA_TYPE_NEWS_COMMON) {
                        homeItemNewsList.clear();
                        homeItemNewsList.addAll(cacheCommonNewsList);
                    }
                    commonNewsPage += 1;
                    // Uses the same short-page rule as the training list to end load-more.
                    if (data.getData().isEmpty() || data.getData().size() % pageSize > 0) {
                        refreshView.setLoadComplete(true);
                    }
                    adapter.notifyDataSetChanged();
                    refreshViewStop();
                }

                @Override
                public void onError(ApiException e) {
                    if (e == null || TextUtils.isEmpty(e.getMessage())) {
                        toastMessage("服务异常，请稍后重试！");
                    } else {
                        Logger.e(e.getMessage());
                        toastMessage(e.getMessage());
                    }
                }

                @Override
                public void onAfter() {
                    refreshViewStop();
                }
            };
        }
        return requestCommonResultRequestSubscriber;
    }

    /**
     * Does nothing when the refresh view is not bound. Otherwise it updates the last-refresh time
     * and stops both the pull-down and pull-up spinners.
     */
    private void refreshViewStop() {
        if(refreshView == null){
            return;
        }
        refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        refreshView.stopRefresh();
        refreshView.stopLoadMore();
    }

    @Override
    public void reload() {
        if (adapter != null) {
            adapter.stopPlayer();
        }
        // load data
        reloadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ConfigCache.getInstance().getConfig() == null) {
                    ConfigCache.getSystemConfig(new ConfigCache.ConfigCallback() {
                        @Override
                        public void onSuccess() {
                            requestData();
                        }

                        @Override
                        public void onError() {
                            pageLoadingError();
                        }
                    });
                } else {
                    requestData();
                }
            }
        }, 1000);

    }

    /**
     * An avatar value starting with "file" is used as the URI as is; any other value is turned
     * into a URL by UPanHelper. A NullPointerException from missing user info falls back to the
     * logged-out icon.
     */
    private void setUserAvatar() {
        if (LoginCache.getInstance().isLogin()) {
            try {
                Logger.i("MainFragment", "重新设置头像");
                avatarView.setImageURI(Uri.parse((UserInfoCache.getInstance().getUserBase().getAvatar().startsWith("file") ?
                        UserInfoCache.getInstance().getUserBase().getAvatar() :
                        UPanHelper.getInstance().getUserAvatarUrl(UserInfoCache.getInstance().getUserBase().getAvatar()))));
            } catch (NullPointerException e) {
                avatarView.setImageResource(R.mipmap.icon_head_unlogin);
            }
        } else {
            avatarView.setImageResource(R.mipmap.icon_head_unlogin);
        }
    }

    /**
     * These handlers only set flags; the avatar and list are updated in refreshView on the next
     * onStart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfoChangedEvent event) {
        if (event != null) {
            Logger.i("MainFragment", "收到用户信息发生改变通知");
            attachUpdate = true;
            attachRefresh = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginSuccessEvent event) {
        // A login counts only when it carries a positive user id.
        if (event != null && event.getUserId() > 0) {
            Logger.i("MainFragment", "收到登录成功通知");
            attachUpdate = true;
            attachRefresh = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent event) {
        if (event != null) {
            Logger.i("MainFragment", "收到退出登录通知");
            attachUpdate = true;
            attachRefresh = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MainRefreshEvent event) {
        if (event != null) {
            Logger.i("MainFragment", "收到刷新列表通知");
            attachRefresh = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostCommentSuccessEvent event) {
        if (event != null) {
            Logger.i("MainFragment", "收到刷新列表通知");
            updatePosition = -1;
            // Adds the event's deltas to the like, view and comment counts of the matching common
            // post. A match is found only while the common tab is shown. Example: a match at index
            // 3 with one header stores adapter position 4 for a later redraw.
            if (event.getUpdater() != null && adapter != null) {
                int position = findPostPositionById(event.getUpdater().getPostId());
                if (position >= 0 && cacheCommonNewsList != null && position < cacheCommonNewsList.size()) {
                    cacheCommonNewsList.get(position).getNews().getPost().setLikeCount(cacheCommonNewsList.get(position).getNews().getPost().getLikeCount() + event.getUpdater().getLikeCountExp());
                    cacheCommonNewsList.get(position).getNews().getPost().setViewCount(cacheCommonNewsList.get(position).getNews().getPost().getViewCount() + event.getUpdater().getViewCountExp());
                    cacheCommonNewsList.get(position).getNews().getPost().setCommentCount(cacheCommonNewsList.get(position).getNews().getPost().getCommentCount() + event.getUpdater().getCommentCountExp());
                }
                updatePosition = position + adapter.getHeaderLayoutCount();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangedEvent event) {
        // Reloads on reconnect only while the first load has not succeeded and the fragment is not
        // paused.
        if (event != null && event.isAvailable() && !isPaused && isPageLoadingAvailable()) {
            reload();
        }
    }

    @Override
    protected boolean isPageLoadingAvailable() {
        // True until the first successful home load; it decides between the loading page and
        // toasts for errors.
        return !hasLoaded;
    }

    @Override
    public void pageLoadingSuccess() {
        if (loadingPage == null) {
            return;
        }
        loadingPage.loadingSuccess();
        // Switches only when the loading page is current, so a repeat call does not flip back.
        if (viewSwitcher.getCurrentView() == loadingPage) {
            viewSwitcher.showNext();
        }
        hasLoaded = true;
    }

    @Override
    public void pageLoadingError() {
        if (loadingPage == null) {
            return;
        }
        loadingPage.loadingError();
        // Brings the loading page back if the content is showing, so the error state is visible.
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

    private void refreshView() {
        // A pending full reload takes priority and discards any single-row update. The row update
        // ignores failures and always clears updatePosition.
        if (attachUpdate) {
            setUserAvatar();
            attachUpdate = false;
        }
        if (attachRefresh) {
            updatePosition = -1;
            attachRefresh = false;
            reload();
        } else if (updatePosition >= 0) {
            try {
                adapter.notifyItemChanged(updatePosition);
            } catch (Exception e) {
            } finally {
                updatePosition = -1;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applies the work queued by events while the fragment was not visible.
        refreshView();
        if (recommendHeaderView != null) {
            recommendHeaderView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (recommendHeaderView != null) {
            recommendHeaderView.onStop();
        }
    }

    @Override
    public void onPause() {
        // Stops playback before the base pause runs.
        if (adapter != null) {
            adapter.stopPlayer();
        }
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for AuditionPostDetailFragment.REQUEST_CODE are handled.
        if (resultCode == Activity.RESULT_OK
                && data != null && requestCode == AuditionPostDetailFragment.REQUEST_CODE
                ) {
            // The removed post is looked up by "arg.id", which finds it only while the common tab
            // is shown. That index is valid in both lists because the shown list was filled from
            // the common cache.
            if (data.getBooleanExtra("post.removed", false)) {
                int position = findPostPositionById(data.getIntExtra("arg.id", -1));
                if (position >= 0) {
                    // Removes the item from the cached and shown common lists and drops the
                    // recorded height at that index.
                    cacheCommonNewsList.remove(position);
                    homeItemNewsList.remove(position);
                    adapter.notifyItemRemoved(position + adapter.getHeaderLayoutCount());
                    if (recordSp != null) {
                        recordSp.delete(position);
                    }
                }
            } else {
                // Otherwise the returned post JSON copies its view, like and comment counts and
                // liked state into the cached item, and that row is redrawn at index + header
                // count.
                String postStr = data.getStringExtra("post.result");
                if (!TextUtils.isEmpty(postStr)) {
                    Post post = JSON.parseObject(postStr, Post.class);
                    int position = findPostPosition(post);
                    if (position >= 0) {
                        cacheCommonNewsList.get(position).getNews().getPost().setViewCount(post.getViewCount());
                        cacheCommonNewsList.get(position).getNews().getPost().setLikeCount(post.getLikeCount());
                        cacheCommonNewsList.get(position).getNews().getPost().setCommentCount(post.getCommentCount());
                        cacheCommonNewsList.get(position).getNews().getPost().setLiked(post.isHasZan());
                        adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
                    }
                }
            }
        }
    }

    /**
     * Linear search of the common cache. It returns -1 when another tab is shown, the id is
     * negative or no post matches.
     */
    private int findPostPositionById(int postId) {
        if (currentNewsType != DATA_TYPE_NEWS_COMMON) {
            return -1;
        }
        if (postId < 0) {
            return -1;
        }
        for (int i = 0; i < cacheCommonNewsList.size(); i++) {
            if (postId == cacheCommonNewsList.get(i).getNews().getPost().getId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same search keyed on the id of a parsed post; a null post gives -1.
     */
    private int findPostPosition(Post post) {
        if (currentNewsType != DATA_TYPE_NEWS_COMMON) {
            return -1;
        }
        if (post == null) {
            return -1;
        }
        for (int i = 0; i < cacheCommonNewsList.size(); i++) {
            if (post.getId() == cacheCommonNewsList.get(i).getNews().getPost().getId()) {
                return i;
            }
        }
        return -1;
    }

    private RecyclerView.OnScrollListener getScrollerListener() {
        // Starts with empty records each time a listener is created.
        recordSp.clear();
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItem = getFirstVisibleItem();
                // Nothing is recorded or toggled before the first successful load.
                if (!hasLoaded) {
                    return;
                }
                mCurrentFirstVisibleItem = firstVisibleItem;
                View firstView = recyclerView.getChildAt(0);
                if (firstView != null) {
                    // Each scroll step overwrites the entry for the current first position with
                    // its latest height and top.
                    ItemRecord itemRecord = (ItemRecord) recordSp.get(firstVisibleItem);
                    if (itemRecord == null) {
                        itemRecord = new ItemRecord();
                    }
                    itemRecord.height = firstView.getHeight();
                    itemRecord.top = firstView.getTop();
                    recordSp.append(firstVisibleItem, itemRecord);
                    Logger.log("HomeFragment", itemRecord.toString());
                    if (adapter.getHeaderLayout() != null && adapter.getHeaderLayout().getHeight() > 0) {
                        int currentScroll = getScrollY();
                        // Shows the back-to-top button past header height + screen height − 100 dp
                        // − pinned bar − status bar. Example: 600 + 1920 − 300 (density 3) − 120 −
                        // 72 = 2028 px.
                        if (currentScroll > (adapter.getHeaderLayout().getHeight() + AppStructure.getInstance().getScreenHeight()
                                - 50 * AppStructure.getInstance().getScreenDensity() * 2
                                - stickTabContainer.getHeight() - StatusBarUtils.getStatusBarHeight(getContext()))) {
                            floatBtn.setVisibility(View.VISIBLE);
                        } else {
                            floatBtn.setVisibility(View.GONE);
                        }
                        // The pinned bar takes over once the header has scrolled up by its height
                        // minus the bar's height, for example 600 − 120 = 480 px.
                        if (currentScroll >= adapter.getHeaderLayout().getHeight() - stickTabContainer.getHeight()) {
                            stickTabContainer.setVisibility(View.VISIBLE);
                            recommendHeaderView.hideTab();
                        } else {
                            stickTabContainer.setVisibility(View.GONE);
                            recommendHeaderView.showTab();
                        }
                    } else {
                        stickTabContainer.setVisibility(View.GONE);
                        recommendHeaderView.showTab();
                        floatBtn.setVisibility(View.GONE);
                    }
                }

            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops all three requests so their callbacks no longer reach the fragment, stops playback
        // and undoes the EventBus registration.
        SubscriberUtils.unSubscriber(requestHomeDataResultRequestSubscriber, requestCommonResultRequestSubscriber, requestTrainingResultRequestSubscriber);
        if (adapter != null) {
            adapter.stopPlayer();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefreshFragment() {
        if (refreshView != null) {
            // Starts the refresh view's refresh when it is bound.
            refreshView.startRefresh();
        }
    }

    /**
     * 根据列表的当前位置获取滚动的距离
     */
    private int getScrollY() {
        // Adds the recorded heights of all positions above the first visible one, then subtracts
        // that row's top, which is zero or negative. Example: heights 600 and 200 with top −50
        // give 850. Positions never recorded count as 0.
        int height = 0;
        for (int i = 0; i < mCurrentFirstVisibleItem; i++) {
            ItemRecord itemRecord = (ItemRecord) recordSp.get(i);
            if (itemRecord != null) {
                height += itemRecord.height;
            }
        }
        ItemRecord itemRecord = (ItemRecord) recordSp.get(mCurrentFirstVisibleItem);
        if (itemRecord == null) {
            itemRecord = new ItemRecord();
        }
        return height - itemRecord.top;
    }


    /**
     * Height and top in pixels of a row, recorded when it was first visible; both start at 0 for
     * rows never seen.
     */
    class ItemRecord {
        int height = 0;
        int top = 0;

        @Override
        public String toString() {
            return "ItemRecord{" +
                    "height=" + height +
                    ", top=" + top +
                    '}';
        }
    }

    @Override
    public String getDescription() {
        return "home_page";
    }
}
