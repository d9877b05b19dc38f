/*
 * Lists club members' progress on one club task, which is read from a JSON-serialized ClubTask in
 * the fragment arguments. parserParams sets clubTask, and requestData, the handler and the adapter
 * all use it, so it has to be parsed first. Requests to Club.getClubMemberTaskProgress go through
 * one reused subscriber that pages results into the adapter's list, while pull refresh and
 * load-more are delayed one second through a handler. EventBus events, received between attach and
 * detach, reload when the network returns before the first load, and schedule a refresh for the
 * next resume after a member is removed.
 */
package com.nornerel.music.fragment.club;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.club.ClubTask;
import com.nornerel.music.data.entity.club.UserTaskItem;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Club;
import com.nornerel.music.event.NetworkChangedEvent;
import com.nornerel.music.event.RemoveClubMemberEvent;
import com.nornerel.music.fragment.club.adapter.ClubUserTaskListAdapter;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.view.LoadingPage;
import com.nornerel.music.widget.refreshview.XRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * 社团任务用户进度列表页面
 * */
public class ClubTaskUserProgressListFragment extends AbsFragment implements MainActivity.IMainTabFragment {

    private final static int MSG_REFRESH_DELAY = 1;
    private final static int MSG_LOAD_MORE_DELAY = 2;
    /**
     * Argument key whose value is the task as a JSON string.
     */
    static final String ARGS_TASK = "args.task";
    @BindView(R.id.yi_list_view)
    ListView taskListView;
    @BindView(R.id.yi_reuse_switcher)
    ViewSwitcher viewSwitcher;
    @BindView(R.id.yi_loading_page)
    LoadingPage loadingPage;
    @BindView(R.id.yi_refresh_view)
    XRefreshView refreshView;
    @BindView(R.id.empty_view)
    View emptyView;
    /**
     * Next 1-based page; reset on refresh and advanced after each successful page.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Backing list shared with the adapter and changed in place.
     */
    private List<UserTaskItem> taskItemList = new ArrayList<>();
    private RequestSubscriber<RequestResult<List<UserTaskItem>>> requestResultRequestSubscriber;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_DELAY:
                    // Refresh resets only page; hasLoaded is left as it is, so after the first
                    // load a refresh just updates the list.
                    page = 1;
                    Club.getClubMemberTaskProgress(clubTask.getId(), page, pageSize, getRequestResultRequestSubscriber());
                    break;
                case MSG_LOAD_MORE_DELAY:
                    Club.getClubMemberTaskProgress(clubTask.getId(), page, pageSize, getRequestResultRequestSubscriber());
                    break;
            }
        }
    };
    private ClubTask clubTask;
    private ClubUserTaskListAdapter listAdapter;


    @Override
    public void requestData() {
        super.requestData();
        // Asks for the current value of page, which starts at 1.
        Club.getClubMemberTaskProgress(clubTask.getId(), page, pageSize, getRequestResultRequestSubscriber());
    }

    @Override
    protected void parserParams(Bundle bundle) {
        super.parserParams(bundle);
        // The task arrives as a JSON string and is parsed back into a ClubTask.
        clubTask = JSON.parseObject(bundle.getString(ARGS_TASK), ClubTask.class);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_club_task_progress;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // Setup runs only while nothing has loaded; once hasLoaded is true the listeners and
        // adapter are not set again.
        if (hasLoaded) {
            return;
        }
        refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.setMoveForHorizontal(true);
        refreshView.enablePullUpWhenLoadCompleted(false);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                mHandler.sendEmptyMessageDelayed(MSG_REFRESH_DELAY, 1000);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                mHandler.sendEmptyMessageDelayed(MSG_LOAD_MORE_DELAY, 1000);
            }
        });
        // The adapter receives the task as well as the member list.
        listAdapter = new ClubUserTaskListAdapter(getContext(), taskItemList, R.layout.layout_club_task_progress_item, clubTask);
        taskListView.setAdapter(listAdapter);
        // Makes this fragment the page loading listener.
        setPageLoadingListener(this);
    }

    @Override
    public String getDescription() {
        return "group_task_progress";
    }

    private RequestSubscriber<RequestResult<List<UserTaskItem>>> getRequestResultRequestSubscriber() {
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<List<UserTaskItem>>>() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onComplete(RequestResult<List<UserTaskItem>> requestResult) {
                    // Success needs a non-null result, code 0 and non-null data; anything else
                    // goes to onError.
                    if (requestResult != null && requestResult.getCode() == 0 && requestResult.getData() != null) {
                        // Page 1 replaces the list; later pages append.
                        if (page == 1) {
                            taskItemList.clear();
                        }
                        taskItemList.addAll(requestResult.getData());
                        listAdapter.notifyDataSetChanged();
                        page++;
                        // An empty list shows the empty view and turns off both pull gestures.
                        if (taskItemList.isEmpty()) {
                            refreshView.setPullRefreshEnable(false);
                            refreshView.setPullLoadEnable(false);
                            emptyView.setVisibility(View.VISIBLE);
                            taskListView.setVisibility(View.GONE);

                        } else {
                            refreshView.setPullRefreshEnable(true);
                            refreshView.setPullLoadEnable(true);
                            taskListView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }

                        // Loading is complete for an empty page or one whose size is not a
                        // multiple of pageSize; 7 items gives 7 % 20 = 7, so complete, while 20
                        // gives 0, so more can load.
                        refreshView.setLoadComplete(requestResult.getData().isEmpty() ||
                                requestResult.getData().size() % pageSize > 0);
                        // Only the first successful load swaps the loading page for the list.
                        if (isPageLoadingAvailable()) {
                            pageLoadingSuccess();
                        }
                    } else {
                        onError(new ApiException(requestResult));
                    }
                }

                @Override
                public void onError(ApiException apiException) {
                    // The error page shows only before the first load, but every error is logged
                    // and shown as a toast.
                    if (isPageLoadingAvailable()) {
                        if (apiException.getCode() == 1) {
                            pageLoadingNetworkError();
                        } else {
                            pageLoadingError();
                        }
                    }
                    Logger.e(apiException.getMessage());
                    toastMessage(apiException.getMessage());
                }

                @Override
                public void onAfter() {
                    // Stops both indicators whether the request succeeded or failed.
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
        if (viewSwitcher.getCurrentView() == loadingPage) {
            // Flips to the content only while the loading page shows, then marks the data as
            // loaded.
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
        // Returns to the loading page only when the content is showing.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangedEvent event) {
        if (event == null) {
            return;
        }
        // Reloads only when the network is back, the fragment is not paused and no page has loaded
        // yet.
        if (event.isAvailable() && !isPaused && isPageLoadingAvailable()) {
            reload();
        }
    }


    /**
     * Set by a member-removal event and consumed on the next onResume.
     */
    private boolean needRefresh = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RemoveClubMemberEvent event) {
        if (event == null) {
            return;
        }
        // The refresh is deferred to onResume instead of being run here.
        needRefresh = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes once, then clears the flag so later resumes skip it.
        if (needRefresh) {
            onRefreshFragment();
            needRefresh = false;
        }
    }

    @Override
    public void onRefreshFragment() {
        if (refreshView != null) {
            // Starting the refresh fires onRefresh, which posts the delayed refresh message.
            refreshView.startRefresh();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration here pairs with unregistration in onDetach, so events arrive only while
        // attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        // Unsubscribes any request in flight before the fragment leaves its activity.
        SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Drops queued refresh and load-more messages so no request fires after destroy.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
