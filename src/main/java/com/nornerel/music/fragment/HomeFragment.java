/*
 * Shows the home tab: a header holding a top banner, a hot-live marquee, recommended users, a post
 * banner and a grid of training shortcuts, above a paged list of posts. Every load, whether
 * initial, pull-to-refresh or reload, first requests recommend data to fill the header, and that
 * subscriber's onAfter resets the page to 1 and requests the first page of posts. Pull-to-refresh
 * and load-more are deferred by one second through mHandler. EventBus events only set the
 * attachUpdate and attachRefresh flags, and refreshView() applies them in onStart and
 * onViewCreated. hasLoaded decides whether failures show the full-screen loading page or only a
 * toast.
 */
package com.nornerel.music.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.activities.MainTab;
import com.nornerel.music.activities.common.RegActivity;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.HomeRecommendData;
import com.nornerel.music.beans.ListPost;
import com.nornerel.music.beans.MainItemInfo;
import com.nornerel.music.beans.Post;
import com.nornerel.music.cache.Cache;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.cache.UserInfoCache;
import com.nornerel.music.cache.exception.CacheException;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Common;
import com.nornerel.music.event.AudioServiceDataErrorEvent;
import com.nornerel.music.event.AudioServiceDataPreparedEvent;
import com.nornerel.music.event.AudioServicePlayCompletion;
import com.nornerel.music.event.ChangeTabEvent;
import com.nornerel.music.event.LoginSuccessEvent;
import com.nornerel.music.event.LogoutEvent;
import com.nornerel.music.event.MainRefreshEvent;
import com.nornerel.music.event.NetworkChangedEvent;
import com.nornerel.music.event.UserInfoChangedEvent;
import com.nornerel.music.fragment.comment.CommentDetailFragment;
import com.nornerel.music.fragment.live.LiveNewDetailFragment;
import com.nornerel.music.fragment.post.AuditionPostDetailFragment;
import com.nornerel.music.fragment.post.PublishNewPostFragment;
import com.nornerel.music.fragment.user.adapter.UserPostListAdapter;
import com.nornerel.music.helper.image.FrescoImageLoader;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.internal.MqrqueeNotice;
import com.nornerel.music.util.ComponentUriBrowseUtil;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.PostUtils;
import com.nornerel.music.util.StatusBarUtils;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.view.LoadingPage;
import com.nornerel.music.widget.listitem.PostFootView;
import com.nornerel.music.widget.marquee.MarqueeFactory;
import com.nornerel.music.widget.marquee.MarqueeView;
import com.nornerel.music.widget.refreshview.XRefreshView;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
* 首页
* */
public class HomeFragment extends AbsFragment implements MainActivity.IMainTabFragment {

    /**
     * Holds the loading page and the content, and the pageLoading* methods flip between them by
     * comparing getCurrentView() with loadingPage.
     */
    @BindView(R.id.yi_reuse_switcher)
    ViewSwitcher viewSwitcher;
    @BindView(R.id.yi_loading_page)
    LoadingPage loadingPage;
    @BindView(R.id.yi_refresh_view)
    XRefreshView refreshView;
    @BindView(R.id.yi_list)
    ListView listView;
    @BindView(R.id.yi_avatar)
    SimpleDraweeView avatar;
    @BindView(R.id.yi_title)
    TextView title;
    @BindView(R.id.yi_menu)
    ImageView menu;
    @BindView(R.id.yi_float_btn)
    ImageView floatBtn;


    /**
     * The header and the widgets below it are looked up once and kept on the fragment, so when the
     * view is recreated, initWidgets reuses them instead of inflating and finding them again.
     */
    private ViewGroup headerView;
    private Banner banner;
    private Banner postBanner;
    /**
     * The latest successful recommend response. Both banner click handlers index into its lists by
     * position, so a click always resolves against whichever response arrived most recently.
     */
    private HomeRecommendData recommendData;
    private View adContainer;
    private ViewGroup recommedUserContainer;
    private RecommendUserHeader recommendUserHeader;
    private TextView adTagView;
    private MarqueeView adTitle;

    /**
     * The same list instance is handed to listAdapter, so a clear, addAll or iterator removal here
     * followed by notifyDataSetChanged is how the visible list changes.
     */
    private List<Post> postList = new ArrayList<>();
    private UserPostListAdapter listAdapter;

    /**
     * Subscribers are cached and replaced only once they are null or unsubscribed; onDestroy
     * unsubscribes both.
     */
    private RequestSubscriber<RequestResult<List<MainItemInfo>>> requestMainItemSubscriber;
    private RequestSubscriber<RequestResult<HomeRecommendData>> requestRecommendResultRequestSubscriber;

    /**
     * The next page to request, starting at 1. It goes up by one after each non-empty page and is
     * reset to 1 by pull-to-refresh and by the recommend subscriber's onAfter.
     */
    private int page = 1;
    private int pageSize = 10;

    /**
     * Becomes true in pageLoadingSuccess and is never reset here. isPageLoadingAvailable returns
     * its negation, so it chooses between the loading page and a toast on errors.
     */
    private boolean hasLoaded = false;
    /**
     * Pending work flags set by EventBus handlers and consumed by refreshView(): attachRefresh
     * restarts the list, and attachUpdate reloads the avatar.
     */
    private boolean attachRefresh = false;
    private boolean attachUpdate = false;

    /**
     * The what codes posted to mHandler for the delayed refresh and the delayed load-more.
     */
    private static final int MSG_REFRESH_DELAY = 1;
    private static final int MSG_LOAD_MORE_DELAY = 2;

    @Override
    protected int getContentView() {
        return R.layout.fragment_home;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, not the view lifetime, and unregistered in
        // onDestroy. Events can therefore arrive while no view exists, which is why most handlers
        // only set flags.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applies pending event flags. If data was loaded before the view was recreated, it
        // switches straight to the content instead of waiting for a new request.
        refreshView();
        if (hasLoaded) {
            pageLoadingSuccess();
        }
    }

    @Override
    public void requestData() {
        super.requestData();
        // Fetches only until the first successful list load. After that, new data comes from
        // pull-to-refresh or from event-driven refreshes.
        if (!hasLoaded) {
            Common.getRecommendInfo(requestRecommendResultRequestSubscriber());
        }
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.setMoveForHorizontal(true);
        refreshView.enablePullUpWhenLoadCompleted(false);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                MobclickAgent.onEvent(getContext(), "home_view");
                // Resets the page before the delayed request so that the list response clears
                // postList. The recommend onAfter resets it again before requesting.
                page = 1;
                if (listAdapter != null) {
                    listAdapter.onPause();
                }
                // After one second, mHandler requests recommend data, and the list reload follows
                // from that subscriber's onAfter.
                mHandler.sendEmptyMessageDelayed(MSG_REFRESH_DELAY, 1000);
            }

            @Override
            public void onLoadMore(boolean isSlience) {
                // Requests the current value of page, which after each successful non-empty page
                // already points to the next one.
                mHandler.sendEmptyMessageDelayed(MSG_LOAD_MORE_DELAY, 1000);
            }
        });

        // 添加banner
        if (headerView == null) {
            // Inflated without a parent. It is attached to the list only through addHeaderView
            // further down.
            headerView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.head_banner, null);
        }

        /**
         * 热门直播滚动公告
         */
        if (adContainer == null) {
            adContainer = headerView.findViewById(R.id.yi_ad_container);
            adContainer.setVisibility(View.VISIBLE);
        }

        if (adTagView == null) {
            adTagView = (TextView) headerView.findViewById(R.id.yi_ad_tag);
        }

        if (adTitle == null) {
            adTitle = (MarqueeView) headerView.findViewById(R.id.yi_ad_title);
        }

        /**
         * 推荐用户信息
         * */
        if (recommedUserContainer == null) {
            recommedUserContainer = (ViewGroup) headerView.findViewById(R.id.yi_recommend_user_container);
        }

        /**
         * 推荐的帖子消息
         * */
        if (postBanner == null) {
            postBanner = (Banner) headerView.findViewById(R.id.yi_post_banner);
            // Scales the post banner to the screen width at a 375:120 ratio using integer
            // arithmetic, for example a width of 1080 gives 1080*120/375 = 345.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) postBanner.getLayoutParams();
            lp.width = AppStructure.getInstance().getScreenWidth();
            lp.height = lp.width * 120 / 375;
            postBanner.setLayoutParams(lp);
            postBanner.setImageLoader(new FrescoImageLoader());
            postBanner.setDelayTime(5000);
            postBanner.setIndicatorGravity(0);
            // Looks up the clicked entry in the recommended post list. Null data, a position out
            // of range or a null entry are ignored. Type 1 opens post detail with its post type, 2
            // opens comment detail, 4 opens live detail and 7 opens the entry's URL. Any other
            // type does nothing.
            postBanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    if (recommendData == null ||
                            recommendData.getRecommedPostList() == null)
                        return;
                    if (position < 0 ||
                            position >= recommendData.getRecommedPostList().size())
                        return;
                    HomeRecommendData.Recommend recommend = recommendData.getRecommedPostList().get(position);
                    if (recommend == null) return;
                    switch (recommend.getType()) {
                        case 1:
                            PostUtils.showPostDetail(getActivity(),
                                    recommend.getId(), recommend.getPostType());
                            break;
                        case 2:
                            CommentDetailFragment.launch(getContext(),
                                    recommend.getId());
                            break;
                        case 4:
                            LiveNewDetailFragment.launch(getActivity(),
                                    recommend.getId());
                            break;
                        case 7:
                            ComponentUriBrowseUtil.openUrl(getContext(),
                                    recommend.getUrl());
                            break;
                        default:
                            break;
                    }
                }
            });
            // Stays hidden until a recommend response brings a non-empty post list.
            postBanner.setVisibility(View.GONE);
        }

        /**
         * 首页菜单入口
         * */
        ViewGroup menuContainer = (ViewGroup) headerView.findViewById(R.id.yi_menu_container);
        // Only children carrying a tag get a listener. The tag is parsed as an integer index, and
        // Integer.valueOf throws NumberFormatException if a tag is not numeric.
        for (int i = 0; i < menuContainer.getChildCount(); ++i) {
            if (menuContainer.getChildAt(i).getTag() == null) {
                continue;
            }
            menuContainer.getChildAt(i).setOnClickListener(getMenuClickListener(Integer.valueOf(menuContainer.getChildAt(i).getTag().toString())));
        }

        // 首页banner
        if (banner == null) {
            banner = (Banner) headerView.findViewById(R.id.yi_banner);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) banner.getLayoutParams();
            lp.width = AppStructure.getInstance().getScreenWidth();
            // Sized at a 750:300 ratio of the screen width, for example 1080*300/750 = 432.
            lp.height = lp.width * 300 / 750;
            banner.setLayoutParams(lp);
            banner.setImageLoader(new FrescoImageLoader());
            banner.setDelayTime(5000);
            banner.setIndicatorGravity(6);
            // Uses the same type dispatch as the post banner, but indexes into getRecommendList
            // instead.
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    if (recommendData == null ||
                            recommendData.getRecommendList() == null)
                        return;
                    if (position < 0 ||
                            position >= recommendData.getRecommendList().size())
                        return;
                    HomeRecommendData.Recommend recommend = recommendData.getRecommendList().get(position);
                    if (recommend == null) return;
                    switch (recommend.getType()) {
                        case 1:
                            PostUtils.showPostDetail(getActivity(),
                                    recommend.getId(), recommend.getPostType());
                            break;
                        case 2:
                            CommentDetailFragment.launch(getContext(),
                                    recommend.getId());
                            break;
                        case 4:
                            LiveNewDetailFragment.launch(getActivity(),
                                    recommend.getId());
                            break;
                        case 7:
                            ComponentUriBrowseUtil.openUrl(getContext(),
                                    recommend.getUrl());
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        setUserAvatar();

        // ListView keeps its headers across setAdapter calls, so the header is added only the
        // first time. Passing false makes the header row unselectable.
        if (listView.getHeaderViewsCount() == 0) {
            listView.addHeaderView(headerView, null, false);
        }

        // The adapter is created once and kept with the fragment, and is set on the list view each
        // time the widgets are initialised.
        if (listAdapter == null) {
            listAdapter = new UserPostListAdapter(getContext(), postList, R.layout.layout_my_post_list_item);
            listAdapter.setOnZanCallback(new PostFootView.OnZanCallback() {
                @Override
                public void onZaned() {
                    MobclickAgent.onEvent(getContext(), "home_post_like");
                }
            });
        }
        listView.setAdapter(listAdapter);

        refreshView.setOnAbsListViewScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // Shows the float button only after loading, and only once the header's top has
            // scrolled above minus the screen height plus 100 times density plus the status bar
            // height. For example, with a height of 1920, density 3 and a status bar of 72, the
            // threshold is -1920+300+72 = -1548.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!hasLoaded) return;
                if (headerView != null &&
                        headerView.getTop() < (-AppStructure.getInstance().getScreenHeight() + AppStructure.getInstance().getScreenDensity() * 100f + StatusBarUtils.getStatusBarHeight(getContext()))) {
                    floatBtn.setVisibility(View.VISIBLE);
                } else {
                    floatBtn.setVisibility(View.GONE);
                }
            }
        });

        loadingPage.setPageLoadingListener(this);
    }

    /**
     * Maps the menu tag index 0 to 5 onto a training type passed to
     * UIHelper.openTrainingActivityByType. Any other index does nothing on click.
     */
    private View.OnClickListener getMenuClickListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (position) {
                    case 0:
                        UIHelper.openTrainingActivityByType(getContext(), RegActivity.TYPE_LOGIN_TRAINING_SOLFEGE);
                        break;
                    case 1:
                        UIHelper.openTrainingActivityByType(getContext(), RegActivity.TYPE_LOGIN_TRAINING_AUDITION);
                        break;
                    case 2:
                        UIHelper.openTrainingActivityByType(getContext(), RegActivity.TYPE_LOGIN_TRAINING_LISTEN);
                        break;
                    case 3:
                        UIHelper.openTrainingActivityByType(getContext(), RegActivity.TYPE_LOGIN_TRAINING_THEORY);
                        break;
                    case 4:
                        UIHelper.openTrainingActivityByType(getContext(), RegActivity.TYPE_LOGIN_TRAINING_KNOWLEDGE);
                        break;
                    case 5:
                        UIHelper.openTrainingActivityByType(getContext(), RegActivity.TYPE_LOGIN_TRAINING_DISTINGUISH);
                        break;
                }
            }
        };
    }

    /**
     * Tapping the avatar or its container posts a ChangeTabEvent for the ME tab. The menu button
     * opens publishing, or the login screen when logged out. The float button scrolls the list
     * back to its first row.
     */
    @OnClick({R.id.yi_menu, R.id.yi_avatar_container, R.id.yi_avatar, R.id.yi_float_btn})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yi_avatar_container:
            case R.id.yi_avatar:
                EventBus.getDefault().post(new ChangeTabEvent(MainTab.ME.getIndex()));
                MobclickAgent.onEvent(getContext(), "home_top_mine");
                break;
            case R.id.yi_menu:
                openPublishNewPostFragment();
                MobclickAgent.onEvent(getContext(), "home_top_post_create");
                break;
            case R.id.yi_float_btn:
                listView.setSelection(0);
                break;
        }
    }

    /**
     * Reuses the cached subscriber while it is still subscribed, so repeated recommend requests
     * share one instance and one set of callbacks.
     */
    private RequestSubscriber<RequestResult<HomeRecommendData>> requestRecommendResultRequestSubscriber() {
        if (requestRecommendResultRequestSubscriber == null ||
                requestRecommendResultRequestSubscriber.isUnsubscribed()) {
            requestRecommendResultRequestSubscriber = new RequestSubscriber<RequestResult<HomeRecommendData>>() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onComplete(RequestResult<HomeRecommendData> result) {
                    // A non-zero code leaves recommendData and the header unchanged.
                    if (result.getCode() != 0) {

                    } else if (result.getData() != null) {
                        recommendData = result.getData();

                        try {
                            // A caching failure is only printed, and the header is still updated
                            // from the response.
                            Cache.getInstance().saveRecommendInfo(recommendData);
                        } catch (CacheException e) {
                            e.printStackTrace();
                        }

                        // update首页顶部banner数据
                        if (recommendData != null && recommendData.getRecommendList() != null) {
                            banner.update(recommendData.getRecommendList());
                            if (recommendData.getRecommendList() != null && !recommendData.getRecommendList().isEmpty()) {
                                banner.isAutoPlay(true);
                                banner.start();
                            } else {
                                banner.isAutoPlay(false);
                            }
                        }

                        // The marquee factory is rebuilt from each response. Tapping an item
                        // launches live detail for that item's id, and the whole container is
                        // hidden when there are no hot lives.
                        if (recommendData.getHotLiveList() == null ||
                                recommendData.getHotLiveList().isEmpty()) {
                            adContainer.setVisibility(View.GONE);
                        } else {
                            MarqueeFactory marqueeFactory = new MqrqueeNotice(getContext());
                            marqueeFactory.resetData(recommendData.getHotLiveList());
                            marqueeFactory.setOnItemClickListener(new MarqueeFactory.OnItemClickListener<TextView, HomeRecommendData.HotLive>() {
                                @Override
                                public void onItemClickListener(MarqueeFactory.ViewHolder<TextView, HomeRecommendData.HotLive> holder) {
                                    LiveNewDetailFragment.launch(getContext(), holder.data.getId());
                                }
                            });
                            adTitle.setMarqueeFactory(marqueeFactory);
                            adContainer.setVisibility(View.VISIBLE);
                        }

                        if (recommedUserContainer != null && recommendData.getRecommendUserList() != null
                                && !recommendData.getRecommendUserList().isEmpty()) {

                            // The recommended-user header is created and attached to its container
                            // only once, then rebound on each response. An empty or null user list
                            // leaves the previous binding in place.
                            if (recommendUserHeader == null) {
                                recommendUserHeader = new RecommendUserHeader();
                                recommendUserHeader.instantiate(HomeFragment.this);
                                recommendUserHeader.attachToParent(recommedUserContainer);
                            }

                            recommendUserHeader.bindingData(recommendData.getRecommendUserList());
                        }

                        // 轮播图
                        if (recommendData != null && recommendData.getRecommedPostList() != null && !recommendData.getRecommedPostList().isEmpty()) {
                            postBanner.setVisibility(View.VISIBLE);
                            postBanner.update(recommendData.getRecommedPostList());
                            if (recommendData.getRecommedPostList() != null && !recommendData.getRecommedPostList().isEmpty()) {
                                postBanner.isAutoPlay(true);
                                postBanner.start();
                            } else {
                                postBanner.isAutoPlay(false);
                            }
                        } else {
                            postBanner.setVisibility(View.GONE);
                        }
                    }

                }

                @Override
                public void onError(ApiException e) {
                }

                // Chains the post list after the recommend request: the page goes back to 1 and
                // the first page is requested with the shared item subscriber.
                @Override
                public void onAfter() {
                    page = 1;
                    Common.getHomeItemList(page, pageSize, requestMainItemSubscriber());
                }

            };
        }
        return requestRecommendResultRequestSubscriber;
    }

    /**
     * Created on the thread that constructs the fragment, which is the main thread for a fragment.
     * onDestroy removes its pending messages so that delayed loads do not fire after destruction.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_DELAY:
                    Common.getRecommendInfo(requestRecommendResultRequestSubscriber());
                    break;
                case MSG_LOAD_MORE_DELAY:
                    // Analytics are reported only when pages 2 and 3 are requested. The request
                    // itself runs for every page.
                    if (page == 2) {
                        MobclickAgent.onEvent(getContext(), "home_news_page_2");
                    } else if (page == 3) {
                        MobclickAgent.onEvent(getContext(), "home_news_page_3");
                    }
                    Common.getHomeItemList(page, pageSize, requestMainItemSubscriber());
                    break;
                default:
                    break;
            }
        }
    };

    private RequestSubscriber<RequestResult<List<MainItemInfo>>> requestMainItemSubscriber() {
        if (requestMainItemSubscriber == null || requestMainItemSubscriber.isUnsubscribed()) {
            requestMainItemSubscriber = new RequestSubscriber<RequestResult<List<MainItemInfo>>>() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onComplete(RequestResult<List<MainItemInfo>> result) {
                    // A non-zero code shows the error page only before the first successful load.
                    // Afterwards the user sees no change apart from the stopped refresh
                    // indicators.
                    if (result.getCode() != 0) {
                        if (isPageLoadingAvailable()) {
                            pageLoadingError();
                        }
                    } else {
                        // The first page replaces the list and re-enables load-more, which an
                        // earlier short or empty page may have switched off.
                        if (page == 1) {
                            postList.clear();
                            if (refreshView != null) {
                                refreshView.setLoadComplete(false);
                            }
                        }
                        // An empty page marks loading as complete and leaves page unchanged, so
                        // another pull-up would request the same page again.
                        if (result.getData() == null || result.getData().isEmpty()) {
                            if (refreshView != null) {
                                refreshView.setLoadComplete(true);
                            }
                        } else {

                            // ListPost.parseBean gets a starting offset of 0 for the first page,
                            // or the current list size otherwise. For example, with 10 posts
                            // already shown, page 2 starts at offset 10.
                            postList.addAll(ListPost.parseBean(page <= 1 ? 0 : postList.size(), result.getData()));
                            ++page;
                            // A short page ends paging, for example 7 % 10 = 7 > 0. A full page of
                            // 10 gives 0 and keeps load-more on, and the next empty response then
                            // marks completion.
                            if (result.getData().size() % pageSize > 0) {
                                refreshView.setLoadComplete(true);
                            }
                        }
                        // 更新列表
                        listAdapter.notifyDataSetChanged();
                        refreshViewStop();

                        // The first successful list load switches to the content and sets
                        // hasLoaded, so later errors go to a toast instead.
                        if (isPageLoadingAvailable()) {
                            pageLoadingSuccess();
                        }
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // Before the first load, error code 5 shows the generic error page and any
                    // other code shows the network error page. After loading, only the exception
                    // message is toasted.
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
                    refreshViewStop();

                }

            };
        }
        return requestMainItemSubscriber;
    }

    /**
     * Stamps the refresh time and stops both the pull-down and pull-up indicators. It is called
     * from onComplete and again from onAfter of the item subscriber.
     */
    private void refreshViewStop() {
        if (refreshView == null) return;
        refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        refreshView.stopRefresh();
        refreshView.stopLoadMore();
    }


    /**
     * Waits 1.5 seconds before retrying. Without a cached system config, the config is fetched
     * first, then on success the recommend request goes through getRecommendInfoDelay, and on
     * failure the error page is shown. With a config, the recommend request is sent directly.
     */
    @Override
    public void reload() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ConfigCache.getInstance().getConfig() == null) {
                    ConfigCache.getSystemConfig(new ConfigCache.ConfigCallback() {
                        @Override
                        public void onSuccess() {
                            Common.getRecommendInfoDelay(requestRecommendResultRequestSubscriber());
                        }

                        @Override
                        public void onError() {
                            pageLoadingError();
                        }
                    });
                } else {
                    Common.getRecommendInfo(requestRecommendResultRequestSubscriber());
                }
            }
        }, 1500);
    }

    /**
     * An avatar string starting with "file" is used as a local URI, and anything else is turned
     * into a URL by UPanHelper. A NullPointerException anywhere in the lookup chain, such as a
     * missing user base or avatar, falls back to the logged-out icon, as does being logged out.
     */
    private void setUserAvatar() {
        if (LoginCache.getInstance().isLogin()) {
            try {
                Logger.i("MainFragment", "重新设置头像");
                avatar.setImageURI(Uri.parse(UserInfoCache.getInstance().getUserBase().getAvatar().startsWith("file") ?
                        UserInfoCache.getInstance().getUserBase().getAvatar() :
                        UPanHelper.getInstance().getUserAvatarUrl(UserInfoCache.getInstance().getUserBase().getAvatar())));
            } catch (NullPointerException exception) {
                avatar.setImageResource(R.mipmap.icon_head_unlogin);
            }
        } else {
            avatar.setImageResource(R.mipmap.icon_head_unlogin);
        }
    }

    /**
     * The audio service events update the adapter's checked item, passing 3 on completion and on
     * error and 1 when data is prepared. They are ignored while isPaused is set or before the
     * adapter exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioServicePlayCompletion completion) {
        Logger.i("MainFragment", String.format("AudioServicePlayCompletion::%s", isPaused ? "onPaused" : "onResumed"));
        if (completion == null || isPaused || listAdapter == null) return;
        listAdapter.updateView(listAdapter.getCheckedItemPosition(), 3);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioServiceDataPreparedEvent event) {
        Logger.i("MainFragment", String.format("AudioServiceDataPreparedEvent::%s", isPaused ? "onPaused" : "onResumed"));
        if (event == null || isPaused || listAdapter == null) return;
        listAdapter.updateView(listAdapter.getCheckedItemPosition(), 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioServiceDataErrorEvent event) {
        Logger.i("MainFragment", String.format("AudioServiceDataErrorEvent::%s", isPaused ? "onPaused" : "onResumed"));
        if (event == null || isPaused || listAdapter == null) return;
        listAdapter.updateView(listAdapter.getCheckedItemPosition(), 3);
    }

    /**
     * User-info changes, login and logout all set both flags. The avatar and list are then
     * refreshed on the next onStart or onViewCreated instead of immediately.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfoChangedEvent event) {
        if (event == null) {
            return;
        }
        Logger.i("MainFragment", "收到用户信息发生改变通知");
        attachUpdate = true;
        attachRefresh = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginSuccessEvent event) {
        // Login events with a user id of zero or less are ignored.
        if (event == null || event.getUserId() <= 0) {
            return;
        }
        Logger.i("MainFragment", "收到登录成功通知");
        attachUpdate = true;
        attachRefresh = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent event) {
        if (event == null) {
            return;
        }
        Logger.i("MainFragment", "收到退出登录通知");
        attachUpdate = true;
        attachRefresh = true;
    }

    /**
     * Marks only the list for refresh. The avatar is left alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MainRefreshEvent event) {
        if (event == null) {
            return;
        }
        Logger.i("MainFragment", "收到刷新列表通知");
        attachRefresh = true;
    }


    /**
     * Reloads when the network returns, but only while the fragment is not paused and no list has
     * loaded yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangedEvent event) {
        if (event == null)
            return;
        // 有网之后没有加载过 需要加载
        if (event.isAvailable() && !isPaused &&
                isPageLoadingAvailable()) {
            reload();
        }
    }

    @Override
    protected boolean isPageLoadingAvailable() {
        return !hasLoaded;
    }

    /**
     * Switches to the content only if the loading page is the view currently shown, so calling
     * this twice does not flip back.
     */
    @Override
    public void pageLoadingSuccess() {
        if (loadingPage == null)
            return;
        loadingPage.loadingSuccess();
        // pageLoading可见
        if (viewSwitcher.getCurrentView() == loadingPage) {
            viewSwitcher.showNext();
        }
        hasLoaded = true;
    }

    /**
     * Brings the loading page back into view if the content is showing. hasLoaded is not reset, so
     * later errors still fall through to toasts.
     */
    @Override
    public void pageLoadingError() {
        if (loadingPage == null) {
            return;
        }
        loadingPage.loadingError();
        // pageLoading不可见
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
        // PageLoading不可见时
        if (viewSwitcher.getCurrentView() != loadingPage) {
            viewSwitcher.showPrevious();
        }
    }

    /**
     * Shared entry point for flag-driven refreshes and onRefreshFragment. It does nothing when the
     * view is null.
     */
    private void refreshList() {
        if (refreshView == null) return;
        refreshView.startRefresh();
    }

    private void openPublishNewPostFragment() {
        if (LoginCache.getInstance().isLogin())
            PublishNewPostFragment.launch(getContext());
        else {
            // Not logged in: the login screen opens with TYPE_LOGIN_POST_NEW_POST instead of the
            // publish page.
            UIHelper.openLoginActivity(getContext(), RegActivity.TYPE_LOGIN_POST_NEW_POST);
        }
    }


    /**
     * Handles results only from AuditionPostDetailFragment.REQUEST_CODE with RESULT_OK and data.
     * An edited post arrives as JSON and is passed to the adapter. A removal drops every post
     * whose id equals "arg.id", which defaults to -1 when missing. Removing through
     * Iterator.remove avoids a ConcurrentModificationException while iterating postList.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 用于更新动态列表
        if (resultCode != Activity.RESULT_OK || data == null || requestCode != AuditionPostDetailFragment.REQUEST_CODE)
            return;
        boolean removed = data.getBooleanExtra("post.removed", false);
        if (!removed) {
            String json = data.getStringExtra("post.result");
            if (!TextUtils.isEmpty(json)) {
                Post post = JSON.parseObject(json, Post.class);
                listAdapter.updateView(post);
            }
        } else {
            int postId = data.getIntExtra("arg.id", -1);
            Iterator<Post> iterator = postList.iterator();
            while (iterator.hasNext()) {
                Post post = iterator.next();
                if (post.getId() == postId) {
                    iterator.remove();
                }
            }
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Both onAttach overloads clear isPaused so that either platform callback path resets it, and
     * onDetach sets it again.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        isPaused = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isPaused = false;
    }

    @Override
    public void onDetach() {
        isPaused = true;
        super.onDetach();
    }

    /**
     * The avatar update runs immediately. The list refresh runs 300 ms later, and attachRefresh is
     * cleared only inside that delayed run, so a second call within those 300 ms posts a second
     * refresh.
     */
    private void refreshView() {
        if (attachUpdate) {
            setUserAvatar();
            attachUpdate = false;
        }
        if (attachRefresh) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshList();
                    attachRefresh = false;
                }
            }, 300);
        }
    }

    /**
     * Applies pending flags, then restarts both banners and the marquee after 500 ms. onStop halts
     * them.
     */
    @Override
    public void onStart() {
        super.onStart();
        refreshView();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (banner != null) {
                    banner.start();
                }
                if (adTitle != null) {
                    adTitle.startFlipping();
                }
                if (postBanner != null) {
                    postBanner.start();
                }
            }
        }, 500);
    }

    /**
     * Stops the banners and the marquee before the superclass stops, so they do not keep running
     * while the fragment is not visible.
     */
    @Override
    public void onStop() {
        // 停止轮播图
        if (banner != null) {
            banner.stopAutoPlay();
        }
        if (adTitle != null) {
            adTitle.stopFlipping();
        }
        if (postBanner != null) {
            postBanner.stopAutoPlay();
        }
        super.onStop();
    }

    /**
     * Releases the banners and adapter, unsubscribes both requests, drops pending delayed loads
     * and unregisters from EventBus, in that order, before the superclass is destroyed.
     */
    @Override
    public void onDestroy() {
        // 释放轮播图内部资源
        if (banner != null) {
            banner.releaseBanner();
        }
        if (postBanner != null) {
            postBanner.releaseBanner();
        }
        if (listAdapter != null) {
            listAdapter.release();
        }
        SubscriberUtils.unSubscriber(requestMainItemSubscriber, requestRecommendResultRequestSubscriber);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public String getDescription() {
        return "home_page";
    }

    /**
     * Called through MainActivity.IMainTabFragment, and goes through the same refreshList path as
     * the event flags.
     */
    @Override
    public void onRefreshFragment() {
        refreshList();
    }

    /**
     * Stops the adapter and sets isPaused, so the audio and network event handlers ignore events
     * until isPaused is cleared again.
     */
    @Override
    public void onPause() {
        if (listAdapter != null) {
            listAdapter.onStop();
        }
        isPaused = true;
        super.onPause();
    }
}
