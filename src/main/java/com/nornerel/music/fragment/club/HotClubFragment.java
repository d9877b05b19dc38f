/*
 * Shows a paged list of hot clubs with pull-to-refresh and load-more, and lets a logged-in user
 * join or apply to a club from a list row. List requests go through Club.getOtherClub with one
 * reused subscriber. Pull gestures post delayed Handler messages that either reset the page
 * counter or keep it before making that call. onComplete appends results into hotClubList, which
 * the adapter reads directly, then advances page and decides whether more pages remain. The
 * hasLoaded flag decides whether results and errors drive the LoadingPage and ViewSwitcher, and
 * join or apply requests share a second subscriber that shows a blocking loader.
 */
package com.nornerel.music.fragment.club;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import butterknife.BindView;

import com.nornerel.music.R;
import com.nornerel.music.activities.common.RegActivity;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.club.HotClubEntity;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Club;
import com.nornerel.music.fragment.club.adapter.ClubHotAdapter;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.view.LoadingPage;
import com.nornerel.music.widget.EditInfoDialog;
import com.nornerel.music.widget.refreshview.XRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as one tab of ClubMainFragment, which can call onRefreshFragment to start a pull refresh
 * programmatically.
 */
public class HotClubFragment extends AbsFragment implements ClubMainFragment.ClubTabFragment {
    @BindView(R.id.yi_loading_page)
    LoadingPage loadingPage;
    @BindView(R.id.yi_list)
    ListView listView;
    @BindView(R.id.yi_refresh_view)
    XRefreshView refreshView;
    @BindView(R.id.yi_reuse_switcher)
    ViewSwitcher viewSwitcher;
    private ClubHotAdapter clubHotAdapter;
    /**
     * One subscriber is reused for every list request, and the getter builds a new one only once
     * it is null or unsubscribed. A refresh therefore unsubscribes it first, so that any reply
     * still in flight is dropped.
     */
    private RequestSubscriber<RequestResult<List<HotClubEntity>>> requestResultRequestSubscriber;
    /**
     * Next page to request, counted from 1. onComplete increments it after each successful page,
     * while refresh and requestData reset it to 1 so that the next result clears the list first.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Built on the first apply to a verified club and then reused; its submit and cancel listener
     * is replaced on every apply, so a submit targets the club just tapped.
     */
    private EditInfoDialog applyClubDialog;
    private RequestSubscriber<RequestResult> applyClubRequestSubscriber;

    private static final int MSG_REFRESH_DELAY = 0X01;
    private static final int MSG_LOAD_MORE_DELAY = 0X02;

    /**
     * Shared by reference with ClubHotAdapter, so every change must be followed by
     * notifyDataSetChanged for the rows to update.
     */
    private List<HotClubEntity> hotClubList = new ArrayList<>();
    /**
     * Runs the delayed refresh and load-more requests on the thread that created it; onDestroy
     * removes any messages still pending.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_DELAY:
                    // Clearing hasLoaded lets the refresh result or error drive the loading page
                    // again.
                    hasLoaded = false;
                    // Unsubscribing here cancels a pending load-more, so its reply cannot append
                    // to the list after the reset; the getter then builds a fresh subscriber.
                    SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
                    page = 1;
                    Club.getOtherClub(page, pageSize, getRequestResultRequestSubscriber());
                    break;
                case MSG_LOAD_MORE_DELAY:
                    // Uses the page already advanced by the last success. For example, after two
                    // loaded pages this requests page 3.
                    Club.getOtherClub(page, pageSize, getRequestResultRequestSubscriber());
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
        // The initial load always starts at page 1, and onComplete's page == 1 branch clears any
        // stale rows.
        Club.getOtherClub(page, pageSize, getRequestResultRequestSubscriber());
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.setMoveForHorizontal(true);
        // Once setLoadComplete(true) has been called, pulling up no longer starts another
        // load-more.
        refreshView.enablePullUpWhenLoadCompleted(false);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                MobclickAgent.onEvent(getContext(), "group_hot_view");
                // Goes through mHandler with a one-second delay instead of calling the request
                // directly.
                mHandler.sendEmptyMessageDelayed(MSG_REFRESH_DELAY, 1000);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                mHandler.sendEmptyMessageDelayed(MSG_LOAD_MORE_DELAY, 1000);
            }
        });
        clubHotAdapter = new ClubHotAdapter(getContext(), hotClubList, R.layout.layout_club_hot_item, new ClubHotAdapter.OnApplyClubCallback() {
            @Override
            public void onApply(HotClubEntity club, ClubHotAdapter.OnApplyClubSuccessCallback callback) {
                // When the user is not logged in, the login screen opens instead of starting any
                // request.
                if (LoginCache.getInstance().isLogin()) {
                    // Verified clubs need an application message, so a dialog collects one; any
                    // other club is joined directly with no text.
                    if (club != null && club.getGroup().isVerify()) {
                        if (applyClubDialog == null) {
                            applyClubDialog = new EditInfoDialog();
                            applyClubDialog.setDialogTitle("申请加入圈子");
                            applyClubDialog.setDialogInfoLength(100);
                            applyClubDialog.setEditHint("请填写申请信息");
                        }
                        applyClubDialog.setOnEditInfoActionInterface(new EditInfoDialog.OnEditInfoActionInterface() {
                            @Override
                            public void onSubmit(String info) {
                                // Sends the typed info with the club id; the dialog is closed by
                                // the subscriber only when the reply succeeds.
                                Club.applyClub(club.getGroup().getId(), info, applyClubRequestSubscriber(callback));
                            }

                            @Override
                            public void onCancel() {
                                applyClubDialog.dismissAllowingStateLoss();
                            }
                        });
                        applyClubDialog.show(getChildFragmentManager(), "ApplyWindow");
                    } else {
                        Club.joinClub(club.getGroup().getId(), applyClubRequestSubscriber(callback));
                    }
                } else {
                    UIHelper.openLoginActivity(getContext(), RegActivity.TYPE_LOGIN_MINE_CLUB);
                }
            }
        });
        listView.setAdapter(clubHotAdapter);
        loadingPage.setPageLoadingListener(this);
    }

    private RequestSubscriber<RequestResult<List<HotClubEntity>>> getRequestResultRequestSubscriber() {
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<List<HotClubEntity>>>(){
                @Override
                public void onBefore() {

                }

                @Override
                public void onComplete(RequestResult<List<HotClubEntity>> result) {
                    // A non-zero code or null data leaves the list untouched, and only onAfter
                    // runs to stop the refresh indicators.
                    if (result.getCode() == 0 && result.getData() != null) {
                        if (page == 1) {
                            hotClubList.clear();
                        }
                        hotClubList.addAll(result.getData());
                        clubHotAdapter.notifyDataSetChanged();
                        // Advances only on success, so a failed load-more retries the same page
                        // next time.
                        page++;
                        // Fewer rows than pageSize, or no rows, means this was the last page. For
                        // example, 7 rows gives 7 % 20 = 7, so loading is marked complete; 20 rows
                        // gives 0, so it is not.
                        if (refreshView != null && (result.getData().isEmpty() || result.getData().size() % pageSize > 0)) {
                            refreshView.setLoadComplete(true);
                        }
                        // Only the first success after hasLoaded was cleared switches to the list
                        // and sets hasLoaded.
                        if (isPageLoadingAvailable()) {
                            pageLoadingSuccess();
                        }
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // Errors change the loading page only while nothing has loaded yet; after
                    // that, a failed refresh keeps the current list on screen.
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
                    // Runs after a success or an error, so the pull indicators stop in both cases.
                    refreshViewStop();
                }
            };
        }
        return requestResultRequestSubscriber;
    }

    private void refreshViewStop() {
        // The views are null after the binding is cleared, and a reply may still arrive after
        // that.
        if (refreshView == null) {
            return;
        }
        refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        refreshView.stopRefresh();
        refreshView.stopLoadMore();
    }

    @Override
    protected boolean isPageLoadingAvailable() {
        // True until pageLoadingSuccess sets hasLoaded, and again after refresh or pageLoading
        // clears it.
        return !hasLoaded;
    }

    @Override
    public void pageLoadingSuccess() {
        if (loadingPage == null) {
            return;
        }
        loadingPage.loadingSuccess();
        // The switcher alternates between the loading page and the content. showNext is called
        // only while the loading page is current, so repeated successes never flip back to the
        // loading page.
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
        // Returns to the loading page only if content is showing. hasLoaded stays false, so a
        // later success still switches forward.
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
        // Resetting hasLoaded makes the next result or error update the loading page.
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
        // pageLoading runs first so that the loading state is visible and hasLoaded is false
        // before the base reload starts.
        pageLoading();
        super.reload();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from the club-creation screen reloads the list.
        if (requestCode == CreateClubFragment.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            reload();
        }
    }

    private RequestSubscriber<RequestResult> applyClubRequestSubscriber(ClubHotAdapter.OnApplyClubSuccessCallback callback) {
        if (applyClubRequestSubscriber == null || applyClubRequestSubscriber.isUnsubscribed()) {
            applyClubRequestSubscriber = new RequestSubscriber<RequestResult>() {

                @Override
                public void onBefore() {
                    // Blocks the screen while the join or apply request runs; onAfter removes the
                    // blocker.
                    showLockLoading();
                }

                @Override
                public void onComplete(RequestResult result) {
                    // A null result or non-zero code is handed to onError, so its message is shown
                    // as a toast like any other failure.
                    if (result == null || result.getCode() != 0) {
                        onError(new ApiException(result));
                        return;
                    }
                    MobclickAgent.onEvent(getContext(),"group_apply_success");
                    if (applyClubDialog != null) {
                        applyClubDialog.dismissAllowingStateLoss();
                    }
                    // Lets the adapter update the tapped row once the join or apply succeeds.
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onError(ApiException e) {
                    Logger.e("ClubGuestFragment", e.getMessage());
                    toastMessage(e.getMessage());
                }

                @Override
                public void onAfter() {
                    hideLockLoading();
                }
            };
        }
        return applyClubRequestSubscriber;
    }

    @Override
    public void onDestroy() {
        // Drops queued delayed requests and cancels the list subscriber, so no request starts and
        // no reply touches the fragment after it is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
        super.onDestroy();
    }

    @Override
    public String getDescription() {
        // Identifies this tab as "group_hot".
        return "group_hot";
    }
}
