/*
 * Shows the paged list of clubs the logged-in user has joined, with pull refresh and load more,
 * plus an empty view that sends the parent to the hot club tab. Like the hot tab, it uses delayed
 * Handler messages and requestData to call Club.getMyJoinedClubList with one reused subscriber.
 * That subscriber fills myJoinedClubList, advances page and sets the load-complete state. In
 * addition, failed or data-less replies are routed to onError, requestData does nothing while
 * logged out, and an empty list hides the list and disables both pull gestures.
 */
package com.nornerel.music.fragment.club;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import butterknife.BindView;

import com.nornerel.music.R;
import com.nornerel.music.base.SingleClickListener;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.club.MyJoinedClub;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Club;
import com.nornerel.music.fragment.club.adapter.MyJoinedClubAdapter;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.view.LoadingPage;
import com.nornerel.music.widget.refreshview.XRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of ClubMainFragment; the parent is also the target of the empty view's click.
 */
public class MineClubFragment extends AbsFragment implements ClubMainFragment.ClubTabFragment {
    @BindView(R.id.yi_loading_page)
    LoadingPage loadingPage;
    @BindView(R.id.yi_list)
    ListView listView;
    @BindView(R.id.yi_refresh_view)
    XRefreshView refreshView;
    @BindView(R.id.yi_reuse_switcher)
    ViewSwitcher viewSwitcher;
    /**
     * Shown in place of the list when the user has joined no clubs.
     */
    @BindView(R.id.yi_group_empty)
    View emptyView;
    private MyJoinedClubAdapter joinedClubAdapter;
    /**
     * Next page to request, counted from 1; it is incremented after each success and reset to 1 on
     * refresh or requestData.
     */
    private int page = 1;
    private int pageSize = 20;
    private RequestSubscriber<RequestResult<List<MyJoinedClub>>> requestResultRequestSubscriber;

    private static final int MSG_REFRESH_DELAY = 0X01;
    private static final int MSG_LOAD_MORE_DELAY = 0X02;

    /**
     * Shared by reference with MyJoinedClubAdapter, so every change must be followed by
     * notifyDataSetChanged.
     */
    private List<MyJoinedClub> myJoinedClubList = new ArrayList<>();
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_DELAY:
                    // Clearing hasLoaded and resetting page to 1 makes the next result replace the
                    // list and update the loading page.
                    hasLoaded = false;
                    page = 1;
                    Club.getMyJoinedClubList(page, pageSize, getRequestResultRequestSubscriber());
                    break;
                case MSG_LOAD_MORE_DELAY:
                    // Requests the page advanced by the last success; after one loaded page, this
                    // asks for page 2.
                    Club.getMyJoinedClubList(page, pageSize, getRequestResultRequestSubscriber());
                    break;
            }
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.layout_mine_group;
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
                MobclickAgent.onEvent(getContext(), "group_mine_view");
                // Delayed one second through mHandler; onDestroy removes any message still
                // waiting.
                mHandler.sendEmptyMessageDelayed(MSG_REFRESH_DELAY, 1000);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                mHandler.sendEmptyMessageDelayed(MSG_LOAD_MORE_DELAY, 1000);
            }
        });
        joinedClubAdapter = new MyJoinedClubAdapter(getContext(), myJoinedClubList, R.layout.layout_my_joined_club_item);
        listView.setAdapter(joinedClubAdapter);
        // Tapping the empty view asks the parent, only when it is a ClubMainFragment, to show the
        // hot club tab.
        emptyView.setOnClickListener(new SingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getParentFragment() != null && getParentFragment() instanceof ClubMainFragment) {
                    ((ClubMainFragment) getParentFragment()).showHotClub();
                }
            }
        }));
        loadingPage.setPageLoadingListener(this);
    }

    @Override
    public void requestData() {
        super.requestData();
        // While logged out no request is made, so the loading page is left as it is.
        if (LoginCache.getInstance().isLogin()) {
            page = 1;
            Club.getMyJoinedClubList(page, pageSize, getRequestResultRequestSubscriber());
        }
    }

    private RequestSubscriber<RequestResult<List<MyJoinedClub>>> getRequestResultRequestSubscriber() {
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<List<MyJoinedClub>>>(){
                @Override
                public void onBefore() {

                }

                @Override
                public void onComplete(RequestResult<List<MyJoinedClub>> result) {
                    // A missing result, a non-zero code or null data goes to onError, so failures
                    // show the error state during a first load.
                    if (result == null || result.getCode() != 0 || result.getData() == null) {
                        onError(new ApiException(result));
                        return;
                    }
                    // A page-1 reply replaces the list, and any later page appends to it.
                    if (page == 1) {
                        myJoinedClubList.clear();
                    }
                    myJoinedClubList.addAll(result.getData());
                    joinedClubAdapter.notifyDataSetChanged();
                    page++;
                    // The views are unbound once the page is left (for example another main tab
                    // is chosen); a reply arriving then only keeps the data.
                    if (refreshView == null) {
                        return;
                    }
                    // With no joined clubs, both pull gestures are disabled and the empty view
                    // replaces the list; any rows bring the list and gestures back.
                    if (myJoinedClubList.isEmpty()) {
                        refreshView.setPullRefreshEnable(false);
                        refreshView.setPullLoadEnable(false);
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        refreshView.setPullRefreshEnable(true);
                        refreshView.setPullLoadEnable(true);
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                    // Sets the load-complete flag and also clears it. For example, 13 rows gives
                    // 13 % 20 > 0, so it is complete; a later full page of 20 clears it and allows
                    // pull-up again.
                    refreshView.setLoadComplete(result.getData().isEmpty() || result.getData().size() % pageSize > 0);
                    // Only the first success after hasLoaded was cleared switches the page to the
                    // content and sets hasLoaded.
                    if (isPageLoadingAvailable()) {
                        pageLoadingSuccess();
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // Once the content has been shown, errors are ignored here apart from stopping
                    // the pull indicators in onAfter.
                    if (isPageLoadingAvailable()) {
                        // code 1 marks a network failure
                        if (e.getCode() == 1) {
                            pageLoadingNetworkError();
                        } else {
                            pageLoadingError();
                        }
                    }
                }

                @Override
                public void onAfter() {
                    refreshViewStop();
                }
            };
        }
        return requestResultRequestSubscriber;
    }

    private void refreshViewStop() {
        // The views are null after the binding is cleared, and a late reply may still get here.
        if (refreshView == null) {
            return;
        }
        refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        refreshView.stopRefresh();
        refreshView.stopLoadMore();
    }

    @Override
    protected boolean isPageLoadingAvailable() {
        return !hasLoaded;
    }

    @Override
    public void pageLoadingSuccess() {
        if (loadingPage == null) {
            return;
        }
        loadingPage.loadingSuccess();
        // The content is shown only when the loading page is current, so repeated calls do not
        // cycle the switcher back to it.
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
        // Switches back to the loading page only while content is showing; hasLoaded stays false
        // so a retry can still succeed.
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

    public void pageLoading() {
        if (loadingPage == null) {
            return;
        }
        loadingPage.loadingPage();
        if (viewSwitcher.getCurrentView() != loadingPage) {
            viewSwitcher.showPrevious();
        }
        // Resetting hasLoaded lets the next reply drive the loading page.
        hasLoaded = false;
    }

    @Override
    public void onRefreshFragment() {
        if (refreshView != null) {
            refreshView.startRefresh();
        }
    }

    @Override
    public void reload() {
        // The loading state is shown before the base reload starts a new request.
        pageLoading();
        super.reload();
    }

    @Override
    public void onDestroy() {
        // Stops queued delayed requests and cancels the list subscriber before the fragment goes
        // away.
        mHandler.removeCallbacksAndMessages(null);
        SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
        super.onDestroy();
    }

    @Override
    public String getDescription() {
        return "group_mine";
    }
}
