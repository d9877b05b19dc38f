/*
 * Shows the clubs the logged-in user has created as a paged list, fetched 20 at a time through
 * Club.getCreateClub, with an empty view and a list footer that both open club creation.
 * requestData loads page 1, and pull-to-refresh and load-more post delayed Handler messages that
 * call the same fetch. Every fetch shares one RequestSubscriber whose onComplete appends to
 * ownClubList, advances page and chooses between the list and the empty view. A ViewSwitcher holds
 * the loading page and the content; the pageLoading methods move between them, and hasLoaded
 * decides whether a reply still drives that loading page or only the list.
 */
package com.nornerel.music.fragment.club;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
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
import com.nornerel.music.data.entity.club.OwnClub;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Club;
import com.nornerel.music.fragment.club.adapter.OwnClubAdapter;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.view.LoadingPage;
import com.nornerel.music.widget.refreshview.XRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师的俱乐部管理页面
 */

public class TeacherOwnFragment extends AbsFragment implements ClubMainFragment.ClubTabFragment {

    private static final int MSG_REFRESH_DELAY = 1;
    private static final int MSG_LOAD_MORE_DELAY = 2;
    @BindView(R.id.yi_loading_page)
    LoadingPage loadingPage;
    @BindView(R.id.yi_list)
    ListView listView;
    @BindView(R.id.yi_refresh_view)
    XRefreshView refreshView;
    @BindView(R.id.yi_reuse_switcher)
    ViewSwitcher viewSwitcher;
    @BindView(R.id.yi_group_empty)
    View emptyView;

    private OwnClubAdapter ownClubAdapter;
    /**
     * Next page to request, starting at 1. Each successful reply increments it, so after page 1 a
     * load-more asks for page 2; refresh and requestData set it back to 1.
     */
    private int page = 1;
    /**
     * Used both as the request size and as the threshold that detects the last page in onComplete.
     */
    private int pageSize = 20;
    /**
     * Backing list for ownClubAdapter; onComplete clears it on page 1, appends each reply and then
     * notifies the adapter.
     */
    private List<OwnClub> ownClubList = new ArrayList<>();
    /**
     * A no-argument Handler runs the delayed fetches on the thread that created it, here the
     * thread building the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_DELAY:
                    // Clearing hasLoaded lets the reply to this refresh run the loading-page
                    // success or error handling again.
                    hasLoaded = false;
                    page = 1;
                    Club.getCreateClub(page, pageSize, getRequestResultRequestSubscriber());
                    break;
                case MSG_LOAD_MORE_DELAY:
                    // page already points past the last received page, because onComplete
                    // increments it after each success.
                    Club.getCreateClub(page, pageSize, getRequestResultRequestSubscriber());
                    break;
                default:
                    break;
            }
        }
    };

    private RequestSubscriber<RequestResult<List<OwnClub>>> requestResultRequestSubscriber;


    @Override
    protected int getContentView() {
        return R.layout.fragment_teacher_own_club;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        // Pull gestures stay off until a non-empty result arrives in onComplete; with no clubs
        // there is nothing to refresh or page through.
        refreshView.setPullRefreshEnable(false);
        refreshView.setPullLoadEnable(false);
        refreshView.enablePullUpWhenLoadCompleted(false);

        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // The fetch starts one second after the gesture through mHandler, so onDestroy can
                // cancel it by clearing the handler's messages.
                mHandler.sendEmptyMessageDelayed(MSG_REFRESH_DELAY, 1000);
            }

            @Override
            public void onLoadMore(boolean b) {
                mHandler.sendEmptyMessageDelayed(MSG_LOAD_MORE_DELAY, 1000);
            }
        });

        ownClubAdapter = new OwnClubAdapter(getContext(), ownClubList, R.layout.layout_club_creator_item);
        listView.setAdapter(ownClubAdapter);

        // The check keeps the list at one footer even if initWidgets runs again on the same list.
        if (listView.getFooterViewsCount() == 0) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_own_club_footer, null);
            listView.addFooterView(view);
            view.setOnClickListener(new SingleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CreateClubFragment.launch(getContext());
                }
            }));
        }

        emptyView.setOnClickListener(new SingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateClubFragment.launch(getContext());
            }
        }));

        // The fragment itself receives the loading page's callbacks.
        loadingPage.setPageLoadingListener(this);
    }

    @Override
    public void requestData() {
        super.requestData();
        // No request is made while the user is not logged in.
        if (LoginCache.getInstance().isLogin()) {
            page = 1;
            Club.getCreateClub(page, pageSize, getRequestResultRequestSubscriber());
        }

    }

    /**
     * Builds a new subscriber only when none exists or the current one is unsubscribed; otherwise
     * each fetch reuses the same instance, which reads page and pageSize when the reply arrives.
     */
    private RequestSubscriber<RequestResult<List<OwnClub>>> getRequestResultRequestSubscriber() {
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<List<OwnClub>>>() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onComplete(RequestResult<List<OwnClub>> requestResult) {
                    // A null reply, a nonzero code or missing data is routed to onError instead of
                    // touching the list.
                    if (requestResult == null || requestResult.getCode() != 0 || requestResult.getData() == null) {
                        onError(new ApiException(requestResult));
                        return;
                    }
                    // Page 1 means a fresh load or a refresh, so old entries are dropped before
                    // the new ones are appended.
                    if (page == 1) {
                        ownClubList.clear();
                    }
                    ownClubList.addAll(requestResult.getData());
                    ownClubAdapter.notifyDataSetChanged();

                    page++;
                    // The views are unbound once the page is left (for example another main tab
                    // is chosen); a reply arriving then only keeps the data.
                    if (refreshView == null) {
                        return;
                    }
                    if (ownClubList.isEmpty()) {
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
                    // Marks loading complete only when the last page came back short. With
                    // pageSize 20: a page of 5 items is short, so it is complete. A full page of
                    // 20 allows one more fetch. An empty page is also short and completes loading.
                    refreshView.setLoadComplete(requestResult.getData().size() < pageSize);
                    if (isPageLoadingAvailable()) {
                        pageLoadingSuccess();
                    }
                }

                @Override
                public void onError(ApiException apiException) {
                    if (isPageLoadingAvailable()) {
                        // Code 1 shows the loading page's network-error state and any other code
                        // its general error; once content has been shown (hasLoaded), errors leave
                        // the screen as it is.
                        if (apiException.getCode() == 1) {
                            pageLoadingNetworkError();
                        } else {
                            pageLoadingError();
                        }
                    }
                }

                @Override
                public void onAfter() {
                    // Stops the pull animations whether the reply succeeded or failed.
                    refreshViewStop();
                }
            };
        }
        return requestResultRequestSubscriber;
    }

    private void refreshViewStop() {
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
        // showNext moves to the content only while the loading page is the shown child, so a
        // repeated success does not flip past the content. Setting hasLoaded afterwards makes
        // later replies skip this step.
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
        // Returns to the loading page so its error state is visible; if it is already shown,
        // nothing switches.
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
     * Puts the loading page back into its loading state and clears hasLoaded, so the next reply is
     * handled as a first load.
     */
    public void pageLoading() {
        if (loadingPage == null) {
            return;
        }
        loadingPage.loadingPage();
        if (viewSwitcher.getCurrentView() != loadingPage) {
            viewSwitcher.showPrevious();
        }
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
        // The loading state is shown before the base reload runs.
        pageLoading();
        super.reload();
    }

    /**
     * Redraws the list from the data already held, without a request.
     */
    public void onLocalRefresh() {
        if (ownClubAdapter != null) {
            ownClubAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels pending delayed fetches and unsubscribes the current subscriber, so no reply
        // reaches a destroyed fragment.
        mHandler.removeCallbacksAndMessages(null);
        SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
        super.onDestroy();
    }
}
