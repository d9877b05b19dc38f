/*
 * Shows a paged list of hot clubs with pull-to-refresh and load-more. Every fetch calls
 * Club.getHotClub with one shared subscriber. On success it clears or appends the list, advances
 * page and marks the end of the data when a short page comes back. Both gestures post delayed
 * handler messages that make the same request. A loading page inside a view switcher covers the
 * list until the first success sets hasLoaded. Club, login and network events either set
 * needRefresh, which onResume turns into a pull refresh, or reload at once.
 */
package com.nornerel.music.fragment.club;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import butterknife.InjectView;

import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.club.HotClub;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Club;
import com.nornerel.music.event.CreateClubSuccessEvent;
import com.nornerel.music.event.JoinedClubEvent;
import com.nornerel.music.event.LoginSuccessEvent;
import com.nornerel.music.event.LogoutEvent;
import com.nornerel.music.event.NetworkChangedEvent;
import com.nornerel.music.event.QuitClubEvent;
import com.nornerel.music.event.UpdateClubInfoSuccessEvent;
import com.nornerel.music.fragment.club.adapter.HotClubListAdapter;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.view.LoadingPage;
import com.nornerel.music.widget.refreshview.XRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HotClubListFragment extends AbsFragment implements MainActivity.IMainTabFragment {

    /**
     * Handler message codes for the two gesture-triggered fetches; both are posted with a 1000 ms
     * delay.
     */
    private static final int MSG_REFRESH_DELAY = 1;
    private static final int MSG_LOAD_MORE_DELAY = 2;

    @InjectView(R.id.yi_refresh_view)
    XRefreshView refreshView;
    @InjectView(R.id.yi_list)
    ListView listView;
    @InjectView(R.id.yi_loading_page)
    LoadingPage loadingPage;
    @InjectView(R.id.yi_reuse_switcher)
    ViewSwitcher viewSwitcher;

    /**
     * The next 1-based page to request: reset to 1 on refresh or requestData, and incremented
     * after each accepted result.
     */
    private int page = 1;
    private int pageSize = 20;

    private HotClubListAdapter hotClubListAdapter;
    /**
     * Passed to the adapter and changed in place, so notifyDataSetChanged reflects every clear and
     * addAll.
     */
    private List<HotClub> hotClubList = new ArrayList<>();

    private boolean needRefresh = false;

    /**
     * Runs the fetches queued by the refresh listener; onDestroy removes any pending messages.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_DELAY:
                    // Resetting page first makes onComplete clear the list instead of appending to
                    // it.
                    page = 1;
                    Club.getHotClub(page, pageSize, getRequestResultRequestSubscriber());
                    break;
                case MSG_LOAD_MORE_DELAY:
                    // Uses page as onComplete last left it, so this asks for the page after the
                    // last one shown.
                    Club.getHotClub(page, pageSize, getRequestResultRequestSubscriber());
                    break;
            }
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.fragment_hot_group;
    }

    @Override
    public void requestData() {
        super.requestData();
        page = 1;
        Club.getHotClub(page, pageSize, getRequestResultRequestSubscriber());
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.setMoveForHorizontal(true);
        refreshView.enablePullUpWhenLoadCompleted(false);
        //设置监听器
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                mHandler.sendEmptyMessageDelayed(MSG_REFRESH_DELAY, 1000);
            }

            @Override
            public void onLoadMore(boolean silence) {
                mHandler.sendEmptyMessageDelayed(MSG_LOAD_MORE_DELAY, 1000);
            }
        });
        // The adapter wraps hotClubList itself rather than a copy.
        hotClubListAdapter = new HotClubListAdapter(getContext(), hotClubList, R.layout.layout_hot_group_item);
        listView.setAdapter(hotClubListAdapter);
        loadingPage.setPageLoadingListener(this);
    }

    /**
     * One subscriber serves every request; the getter rebuilds it only when it is null or has been
     * unsubscribed.
     */
    private RequestSubscriber<RequestResult<List<HotClub>>> requestResultRequestSubscriber;

    private RequestSubscriber<RequestResult<List<HotClub>>> getRequestResultRequestSubscriber() {
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<List<HotClub>>>() {
                @Override
                public void onBefore() {
                }

                @Override
                public void onComplete(RequestResult<List<HotClub>> listRequestResult) {
                    // Only code 0 with non-null data changes the list; any other result is ignored
                    // here.
                    if (listRequestResult.getCode() == 0 && listRequestResult.getData() != null) {
                        // Page 1 means a fresh load, so old rows are dropped before the new ones
                        // are added.
                        if (page == 1) {
                            hotClubList.clear();
                        }
                        hotClubList.addAll(listRequestResult.getData());
                        hotClubListAdapter.notifyDataSetChanged();
                        page++;
                        // End-of-data check with pageSize 20: 20 items gives 20 % 20 = 0, so more
                        // may follow; 13 items gives 13 > 0, so loading is marked complete; an
                        // empty page is also complete.
                        if (listRequestResult.getData().isEmpty()
                                || listRequestResult.getData().size() % pageSize > 0) {
                            if (refreshView != null) {
                                refreshView.setLoadComplete(true);
                            }
                        }
                        // Only the first success swaps the loading page out; later results just
                        // update the list.
                        if (isPageLoadingAvailable()) {
                            pageLoadingSuccess();
                        }
                    }
                }

                @Override
                public void onError(ApiException e) {
                    if (isPageLoadingAvailable()) {
                        // Error code 1 shows the network-error variant, and every other code the
                        // generic error; after the first success neither changes the screen.
                        if (e.getCode() == 1) {
                            pageLoadingNetworkError();
                        } else {
                            pageLoadingError();
                        }
                    }
                }

                @Override
                public void onAfter() {
                    // Stops both the refresh and load-more indicators and stamps the refresh time.
                    refreshViewStop();
                }
            };
        }
        return requestResultRequestSubscriber;
    }

    private void refreshViewStop() {
        if (refreshView != null) {
            refreshView.restoreLastRefreshTime(System.currentTimeMillis());
            refreshView.stopRefresh();
            refreshView.stopLoadMore();
        }
    }

    @Override
    protected boolean isPageLoadingAvailable() {
        // hasLoaded is set in pageLoadingSuccess, so the loading page handles the first load only.
        return !hasLoaded;
    }

    @Override
    public void pageLoadingSuccess() {
        if (loadingPage != null) {
            loadingPage.loadingSuccess();
            // The guard keeps repeated successes from toggling the two-child switcher back to the
            // loading page.
            if (viewSwitcher.getCurrentView() == loadingPage) {
                viewSwitcher.showNext();
            }
            hasLoaded = true;
        }
    }

    @Override
    public void pageLoadingError() {
        if (loadingPage != null) {
            loadingPage.loadingError();
            // Flips back to the loading page only when the list is showing, so a repeated error
            // leaves it in place.
            if (viewSwitcher.getCurrentView() != loadingPage) {
                viewSwitcher.showPrevious();
            }
        }
    }

    @Override
    public void pageLoadingNetworkError() {
        if (loadingPage != null) {
            loadingPage.loadingNetworkError();
            if (viewSwitcher.getCurrentView() != loadingPage) {
                viewSwitcher.showPrevious();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered here and unregistered in onDetach, so events arrive only while the fragment
        // is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangedEvent event) {
        if (event != null) {
            // Retries when the network returns, but only if the fragment is not paused and the
            // first load has not yet succeeded.
            if (event.isAvailable() && !isPaused && isPageLoadingAvailable()) {
                reload();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginSuccessEvent event) {
        // Each of these events only sets needRefresh; the refresh itself waits for onResume.
        if (event != null && event.getUserId() > 0) {
            Logger.i("MainFragment", "收到登录成功通知");
            needRefresh = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent event) {
        if (event != null) {
            Logger.i("MainFragment", "收到退出登录通知");
            needRefresh = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JoinedClubEvent event) {
        if (event != null) {
            Logger.i("MainFragment", "收到加入新圈子通知");
            needRefresh = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(QuitClubEvent event) {
        if (event != null) {
            Logger.i("MainFragment", "收到退出圈子通知");
            needRefresh = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CreateClubSuccessEvent event) {
        if (event != null) {
            Logger.i("MainFragment", "收到创建新圈子通知");
            needRefresh = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateClubInfoSuccessEvent event) {
        if (event != null) {
            Logger.i("MainFragment", "收到修改圈子信息通知");
            needRefresh = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any number of flagged events collapse into a single refresh, and needRefresh is cleared
        // even when refreshView is null.
        if (needRefresh) {
            if (refreshView != null) {
                refreshView.startRefresh();
            }
            needRefresh = false;
        }
    }

    @Override
    public void onRefreshFragment() {
        if (refreshView != null) {
            refreshView.startRefresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for CreateClubFragment.REQUEST_CODE with RESULT_OK. Canceled results leave
        // the list unchanged.
        if (requestCode == CreateClubFragment.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                reload();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Drops queued delayed fetches and unsubscribes the shared subscriber, so no request
        // starts and no callback runs on a destroyed fragment.
        mHandler.removeCallbacksAndMessages(null);
        SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
        super.onDestroy();
    }
}
