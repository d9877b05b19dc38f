/*
 * Shows club news as a paged list inside a pull-to-refresh container, with a ViewSwitcher flipping
 * between a loading page and the list. Both requestData (for a logged-in user) and the delayed
 * handler messages from refresh or load-more call Club.getClubNews with the shared page counter
 * and one reused subscriber. That subscriber's onComplete replaces or appends to the adapter's
 * list, advances the page and toggles the empty view. The inherited hasLoaded flag links the
 * parts: while false, results drive the loading page; once true, onScroll records row sizes to
 * estimate the scroll offset that decides whether the back-to-top button shows.
 */
package com.nornerel.music.fragment.club;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import butterknife.BindView;

import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.SingleClickListener;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.club.ClubNews;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Club;
import com.nornerel.music.fragment.club.adapter.ClubNewsAdapter;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.StatusBarUtils;
import com.nornerel.music.view.LoadingPage;
import com.nornerel.music.widget.refreshview.XRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 社团动态
 * */
public class ClubNewsFragment extends AbsFragment implements ClubMainFragment.ClubTabFragment {

    /**
     * Handler message codes; both are posted with a one second delay by the refresh listener.
     */
    private final static int MSG_REFRESH_DELAY = 1;
    private final static int MSG_LOAD_MORE_DELAY = 2;
    /**
     * Maps an adapter position to an ItemRecord holding that row's last seen height and top;
     * onScroll fills it, getScrollY sums it, and it is cleared only when a scroll listener is
     * built.
     */
    private final SparseArray recordSp = new SparseArray(0);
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
    @BindView(R.id.yi_float_btn)
    ImageView floatBtn;
    /**
     * Last first visible position seen by onScroll; getScrollY sums records below this index.
     */
    private int mCurrentfirstVisibleItem = 0;
    /**
     * Next 1-based page to request; it resets to 1 on refresh and grows by one after each
     * successful page, so load-more asks for the page after the last one received.
     */
    private int page = 1;
    private int pageSize = 20;
    private ClubNewsAdapter clubNewsAdapter;
    /**
     * Backing list handed to the adapter; it is changed in place and the adapter notified, so it
     * must not be reassigned.
     */
    private List<ClubNews> mineClubs = new ArrayList<>();
    private RequestSubscriber<RequestResult<List<ClubNews>>> requestResultRequestSubscriber;

    /**
     * Turns the delayed refresh and load-more messages into network requests.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_DELAY:
                    // Clearing hasLoaded makes isPageLoadingAvailable true again, so the refresh
                    // result goes through pageLoadingSuccess or the error pages, and onScroll
                    // stops tracking until it succeeds.
                    hasLoaded = false;
                    page = 1;
                    Club.getClubNews(page, pageSize, getRequestResultRequestSubscriber());
                    break;
                case MSG_LOAD_MORE_DELAY:
                    // Load-more reuses page as it stands, which onComplete already advanced past
                    // the last page received.
                    Club.getClubNews(page, pageSize, getRequestResultRequestSubscriber());
                    break;
            }
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.fragment_news_group;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        // Pull refresh and load-more start off; onComplete turns both on only once the list has
        // items.
        refreshView.setPullRefreshEnable(false);
        refreshView.setPullLoadEnable(false);
        refreshView.enablePullUpWhenLoadCompleted(false);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // Records an analytics event each time a pull refresh starts.
                MobclickAgent.onEvent(getContext(), "group_news_view");
                mHandler.sendEmptyMessageDelayed(MSG_REFRESH_DELAY, 1000);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                mHandler.sendEmptyMessageDelayed(MSG_LOAD_MORE_DELAY, 1000);
            }
        });
        clubNewsAdapter = new ClubNewsAdapter(getContext(), mineClubs, R.layout.layout_club_news_list_item);
        listView.setAdapter(clubNewsAdapter);
        // Tapping the empty view asks the parent ClubMainFragment, if that is the parent, to show
        // hot clubs.
        emptyView.setOnClickListener(new SingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getParentFragment() != null && getParentFragment() instanceof ClubMainFragment) {
                    ((ClubMainFragment) getParentFragment()).showHotClub();
                }
            }
        }));
        floatBtn.setOnClickListener(new SingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps the list back to its first row.
                listView.setSelection(0);
            }
        }));
        // The scroll listener is set on the refresh view, not directly on the list.
        refreshView.setOnAbsListViewScrollListener(getScrollerListener());
        // Makes this fragment the loading page's listener, so reload requests from that page reach
        // reload below.
        loadingPage.setPageLoadingListener(this);
    }

    private AbsListView.OnScrollListener getScrollerListener() {
        // Old row records are dropped whenever a new listener is made.
        recordSp.clear();
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Nothing is tracked before the first page has loaded.
                if (!hasLoaded) {
                    return;
                }
                mCurrentfirstVisibleItem = firstVisibleItem;
                // Child 0 is the row at firstVisibleItem, so its height and top describe that
                // position.
                View firstView = view.getChildAt(0);
                if (null != firstView) {
                    ItemRecord itemRecord = (ItemRecord) recordSp.get(firstVisibleItem);
                    if (null == itemRecord) {
                        itemRecord = new ItemRecord();
                    }
                    itemRecord.height = firstView.getHeight();
                    itemRecord.top = firstView.getTop();
                    // append acts like put when the key already exists, so a position keeps one
                    // record updated in place.
                    recordSp.append(firstVisibleItem, itemRecord);
                    // The button shows once the estimated offset passes screen height minus 140 dp
                    // minus the status bar; for a 1920 px screen at density 3 with a 72 px status
                    // bar, that is 1920 - 420 - 72 = 1428 px.
                    if (getScrollY() > (AppStructure.getInstance().getScreenHeight() - AppStructure
                            .getInstance().getScreenDensity() * 140 - StatusBarUtils.getStatusBarHeight(getContext()))) {
                        floatBtn.setVisibility(View.VISIBLE);
                    } else {
                        floatBtn.setVisibility(View.GONE);
                    }
                }

            }
        };
    }

    @Override
    public String getDescription() {
        return "group_news";
    }

    @Override
    public void requestData() {
        super.requestData();
        // Only a logged-in user triggers a fetch; otherwise the list stays as it is.
        if (LoginCache.getInstance().isLogin()) {
            page = 1;
            Club.getClubNews(page, pageSize, getRequestResultRequestSubscriber());
        }
    }

    /**
     * Estimates the list's scroll offset in pixels by summing the recorded heights of rows above
     * the first visible one and subtracting that row's top; rows never recorded count as 0. For
     * rows 0 and 1 of 300 and 250 px and row 2 visible at top -40, the result is 550 - (-40) =
     * 590.
     */
    private int getScrollY() {
        int height = 0;
        for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
            ItemRecord itemRecord = (ItemRecord) recordSp.get(i);
            if (null != itemRecord) {
                height += itemRecord.height;
            }
        }
        ItemRecord itemRecord = (ItemRecord) recordSp.get(mCurrentfirstVisibleItem);
        if (null == itemRecord) {
            itemRecord = new ItemRecord();
        }
        return height - itemRecord.top;
    }

    private RequestSubscriber<RequestResult<List<ClubNews>>> getRequestResultRequestSubscriber() {
        // A new subscriber is built when there is none or the last one has been unsubscribed;
        // otherwise the same instance serves every request.
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<List<ClubNews>>>() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onComplete(RequestResult<List<ClubNews>> requestResult) {
                    // Success needs a non-null result, code 0 and non-null data; anything else
                    // goes to onError.
                    if (requestResult != null && requestResult.getCode() == 0 && requestResult.getData() != null) {
                        // Page 1 replaces the list, while later pages append.
                        if (page == 1) {
                            mineClubs.clear();
                        }
                        mineClubs.addAll(requestResult.getData());
                        clubNewsAdapter.notifyDataSetChanged();
                        page++;
                        if (mineClubs.isEmpty()) {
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

                        // This uses the size of the page just received. For example, 7 items is
                        // fewer than 20, so loading is complete. An empty page also completes it.
                        refreshView.setLoadComplete(requestResult.getData().size() < pageSize);
                        // Only the first successful load, while hasLoaded is false, swaps the
                        // loading page for the list.
                        if (isPageLoadingAvailable()) {
                            pageLoadingSuccess();
                        }
                    } else {
                        onError(new ApiException(requestResult));
                    }
                }

                @Override
                public void onError(ApiException apiException) {

                    // Once a page has loaded, errors leave the list on screen and show nothing;
                    // code 1 selects the network error page, any other code the general one.
                    if (isPageLoadingAvailable()) {
                        if (apiException.getCode() == 1) {
                            pageLoadingNetworkError();
                        } else {
                            pageLoadingError();
                        }
                    }
                }

                @Override
                public void onAfter() {
                    // Runs for success and failure alike, so refresh and load-more indicators
                    // always stop.
                    refreshViewStop();
                }
            };
        }

        return requestResultRequestSubscriber;
    }

    private void refreshViewStop() {
        // The views are null once unbound, and a late response can still reach this.
        if (refreshView == null) {
            return;
        }
        refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        refreshView.stopRefresh();
        refreshView.stopLoadMore();
    }

    @Override
    protected boolean isPageLoadingAvailable() {
        // Loading-page callbacks apply only until the first successful load.
        return !hasLoaded;
    }

    @Override
    public void pageLoadingSuccess() {
        if (loadingPage == null) {
            return;
        }
        loadingPage.loadingSuccess();
        // Flips to the content view only if the loading page is showing, so a second success does
        // not flip back.
        if (viewSwitcher.getCurrentView() == loadingPage) {
            viewSwitcher.showNext();
        }
        // From here on, results skip the loading page and onScroll starts tracking.
        hasLoaded = true;
    }

    @Override
    public void pageLoadingError() {
        if (loadingPage == null) {
            return;
        }
        loadingPage.loadingError();
        // Returns to the loading page only when the content is showing, so repeated errors do not
        // flip past it.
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
     * Puts the spinner back and clears hasLoaded, so the next result goes through the loading-page
     * path again.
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
            // Starting the refresh fires onRefresh, which posts the delayed refresh message.
            refreshView.startRefresh();
        }
    }

    @Override
    public void reload() {
        // Shows the loading page before handing off to the inherited reload.
        pageLoading();
        super.reload();
    }

    /**
     * Redraws the rows from the current list without fetching anything.
     */
    public void onLocalRefresh() {

        if (clubNewsAdapter != null) {
            clubNewsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribing and dropping queued messages keep a pending request or delayed fetch from
        // running after destroy.
        SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();

    }

    /**
     * Last seen height and top of a row, in pixels, as recorded by onScroll.
     */
    class ItemRecord {
        int height = 0;
        int top = 0;
    }
}
