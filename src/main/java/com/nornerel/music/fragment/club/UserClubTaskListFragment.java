/*
 * Lists one club's training tasks, 20 per page from Club.getClubTask, with the empty view and the
 * title-bar icon chosen by the current user's role. parserParams reads the club id and role from
 * the arguments. requestData and the delayed refresh and load-more messages all go through one
 * shared RequestSubscriber that appends to taskList and advances page. EventBus events only set
 * needRefresh, which onResume turns into a pull refresh, and a network-available event retries the
 * first load while it has not yet succeeded.
 */
package com.nornerel.music.fragment.club;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.OnClick;

import com.nornerel.music.R;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.club.ClubTask;
import com.nornerel.music.data.entity.club.ClubUserRole;
import com.nornerel.music.data.entity.common.HotEvent;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Club;
import com.nornerel.music.event.CreateClubTaskSuccessEvent;
import com.nornerel.music.event.NetworkChangedEvent;
import com.nornerel.music.event.PublishClubSongTrainingSuccess;
import com.nornerel.music.event.PublishClubTrackTrainingSuccess;
import com.nornerel.music.fragment.club.adapter.ClubTaskListAdapter;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.HotEventUtil;
import com.nornerel.music.util.Logger;
import com.nornerel.music.view.LoadingPage;
import com.nornerel.music.widget.refreshview.XRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 俱乐部任务列表 （成员角度）
 */

public class UserClubTaskListFragment extends AbsFragment {
    /**
     * Argument keys: the club id as an int, and the role as the int that ClubUserRole.valueOf maps
     * back to a role.
     */
    public static final String ARGS_ID = "args.club_id";
    public static final String ARGS_ROLE = "args.role";
    private static final int MSG_REFRESH_DELAY = 1;
    private static final int MSG_LOAD_MORE_DELAY = 2;
    @BindView(R.id.yi_list)
    ListView listView;
    @BindView(R.id.yi_loading_page)
    LoadingPage loadingPage;
    @BindView(R.id.yi_refresh_view)
    XRefreshView refreshView;
    @BindView(R.id.yi_reuse_switcher)
    ViewSwitcher viewSwitcher;
    @BindView(R.id.empty_view_normal)
    View emptyNormalView;
    @BindView(R.id.empty_view_owner)
    View emptyOwnerView;
    private int clubId;              //俱乐部id
    private ClubUserRole role;       //当前用户的身份

    private ClubTaskListAdapter listAdapter;
    /**
     * Next page to request. The field starts at 0, requestData and refresh set it to 1, and each
     * successful reply increments it.
     */
    private int page;
    private int pageSize = 20;
    private List<ClubTask> taskList = new ArrayList<>();
    private RequestSubscriber<RequestResult<List<ClubTask>>> requestResultRequestSubscriber;
    /**
     * Set once the content has replaced the loading page; it lives on the fragment, so a recreated
     * view can skip straight to the content.
     */
    private boolean hasLoaded = false;
    /**
     * Set by the task and training events and consumed in onResume.
     */
    private boolean needRefresh = false;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_DELAY:
                    // Refresh restarts paging; the reply's page check then clears the old tasks.
                    page = 1;
                    Club.getClubTask(clubId, page, pageSize, getRequestResultRequestSubscriber());
                    break;
                case MSG_LOAD_MORE_DELAY:
                    // Uses page as advanced by the previous successful reply.
                    Club.getClubTask(clubId, page, pageSize, getRequestResultRequestSubscriber());
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected int getContentView() {
        return R.layout.fragment_user_club_task;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        // Registered here and unregistered in onDetach, so events arriving between the two are
        // received even while the fragment is not resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();

        // When the view is rebuilt after data was already loaded, this switches directly to the
        // content instead of waiting for a reply.
        if (hasLoaded) {
            pageLoadingSuccess();
        }

        if (refreshView != null) {
            refreshView.restoreLastRefreshTime(System.currentTimeMillis());
            refreshView.setPullRefreshEnable(true);
            refreshView.setPullLoadEnable(true);
            refreshView.enablePullUpWhenLoadCompleted(false);

            refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
                @Override
                public void onRefresh() {
                    // The fetch starts one second after the gesture; onDetach clears these pending
                    // messages.
                    mHandler.sendEmptyMessageDelayed(MSG_REFRESH_DELAY, 1000);
                }

                @Override
                public void onLoadMore(boolean b) {
                    mHandler.sendEmptyMessageDelayed(MSG_LOAD_MORE_DELAY, 1000);
                }
            });
        }
        // The adapter receives clubId and role as they are now, so parserParams must already have
        // set them.
        listAdapter = new ClubTaskListAdapter(getContext(), taskList, R.layout.layout_club_task_item, clubId, role);

        if (listView != null) {
            listView.setDividerHeight(0);
            listView.setAdapter(listAdapter);
        }
        loadingPage.setPageLoadingListener(this);
    }

    @Override
    protected void parserParams(Bundle arguments) {
        super.parserParams(arguments);

        // A missing id gives 0, and a missing role falls back to GUEST.
        clubId = arguments.getInt(ARGS_ID, 0);
        role = ClubUserRole.valueOf(arguments.getInt(ARGS_ROLE, ClubUserRole.GUEST.getRole()));
    }

    @Override
    public void requestData() {
        super.requestData();
        page = 1;
        Club.getClubTask(clubId, page, pageSize, getRequestResultRequestSubscriber());
    }

    private RequestSubscriber<RequestResult<List<ClubTask>>> getRequestResultRequestSubscriber() {
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<List<ClubTask>>>() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onComplete(RequestResult<List<ClubTask>> requestResult) {
                    // A reply that arrives after the fragment is detached is dropped.
                    if (UserClubTaskListFragment.this.isDetached()) {
                        return;
                    }
                    if (requestResult == null || requestResult.getCode() != 0 || requestResult.getData() == null) {
                        onError(new ApiException(requestResult));
                        return;
                    }
                    // page <= 1 also covers the field's initial 0, so any first page clears the
                    // old tasks.
                    if (page <= 1) {
                        taskList.clear();
                    }
                    taskList.addAll(requestResult.getData());
                    listAdapter.notifyDataSetChanged();

                    page++;

                    if (taskList.isEmpty()) {
                        refreshView.setPullRefreshEnable(false);
                        refreshView.setPullLoadEnable(false);
                        listView.setVisibility(View.GONE);
                        // For an empty list, creators, admins and experts get the owner empty
                        // view, which opens task creation, and members get the normal one. Other
                        // roles, such as GUEST, leave both views as they are.
                        switch (role) {
                            case CREATOR:
                            case ADMIN:
                            case EXPERT:
                                emptyNormalView.setVisibility(View.GONE);
                                emptyOwnerView.setVisibility(View.VISIBLE);
                                break;
                            case MEMBER:
                                emptyNormalView.setVisibility(View.VISIBLE);
                                emptyOwnerView.setVisibility(View.GONE);
                                break;
                            default:
                                break;
                        }

                    } else {
                        refreshView.setPullRefreshEnable(true);
                        refreshView.setPullLoadEnable(true);
                        listView.setVisibility(View.VISIBLE);
                        emptyNormalView.setVisibility(View.GONE);
                        emptyOwnerView.setVisibility(View.GONE);
                    }

                    // Load-more stays open only while the last page came back full. A page shorter
                    // than pageSize, including an empty one, counts as complete.
                    refreshView.setLoadComplete(requestResult.getData().size() < pageSize);
                    if (isPageLoadingAvailable()) {
                        pageLoadingSuccess();
                    }
                }

                @Override
                public void onError(ApiException apiException) {
                    // Every error is logged and toasted; the loading page shows its error state
                    // only before the first successful load.
                    Logger.i("UserClubTaskListFragment", apiException.getMessage());
                    toastMessage(apiException.getMessage());
                    if (isPageLoadingAvailable()) {
                        pageLoadingError();
                    }
                }

                @Override
                public void onAfter() {
                    // Stops the pull animations for success and failure alike.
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
        // showNext runs only while the loading page is shown, so a second success does not move
        // past the content.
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
        // Returns to the loading page so its error state is visible.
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
        // When connectivity returns and no load has succeeded yet, the whole page is reloaded.
        if (event.isAvailable()) {
            if (isPageLoadingAvailable()) {
                reload();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CreateClubTaskSuccessEvent event) {
        Logger.i("UserClubTaskListFragment", "收到创建任务成功通知");
        if (event != null) {
            // With clubId 5: an event for club 5 sets the flag, one for club 7 clears it, and one
            // with an id of 0 or below sets it, since it cannot be matched to a club.
            if (event.getClubId() > 0 && event.getClubId() == clubId) {
                needRefresh = true;
            } else if (event.getClubId() > 0 && event.getClubId() != clubId) {
                needRefresh = false;
            } else {
                needRefresh = true;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PublishClubTrackTrainingSuccess event) {
        Logger.i("UserClubTaskListFragment", "收到任务进度更新通知");
        if (event != null) {
            // Published training can change task progress, so the list is refreshed on the next
            // resume.
            needRefresh = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PublishClubSongTrainingSuccess event) {
        Logger.i("UserClubTaskListFragment", "收到任务进度更新通知");
        if (event != null) {
            needRefresh = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitle("训练任务");
        // The menu container is emptied first, so it holds only this screen's icons; only creators
        // and admins then get the add icon.
        getTitleBar().getMenuItemContainer().removeAllViews();
        if (role == ClubUserRole.CREATOR || role == ClubUserRole.ADMIN) {
            getTitleBar().addIcon(R.mipmap.icon_add, android.R.id.button1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Looks up the hot event stored under 31 and this club id, and confirms it when found.
        HotEvent hotEvent = HotEventUtil.getHotEvent(getContext(), 31, clubId);
        if (hotEvent != null) {
            HotEventUtil.confirmHotEvent(getContext(), hotEvent);
        }

        // Consumes the flag set by the EventBus handlers; the flag is cleared even when no refresh
        // view is bound.
        if (needRefresh) {
            if (refreshView != null) {
                refreshView.startRefresh();
            }
            needRefresh = false;
        }
    }

    @Override
    public void onDetach() {
        // Unregisters from EventBus, unsubscribes the current request and drops pending delayed
        // fetches, so nothing reaches the fragment after detach.
        EventBus.getDefault().unregister(this);
        SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
        mHandler.removeCallbacksAndMessages(null);
        super.onDetach();
    }

    @Override
    public String getDescription() {
        return "group_task_list";
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @OnClick({R.id.empty_view_normal, R.id.empty_view_owner})
    public void onViewClicked(View view) {
        // Only the owner empty view opens task creation for this club; a click on the normal empty
        // view does nothing.
        switch (view.getId()) {
            case R.id.empty_view_owner:
                CreateTaskHomeFragment.launch(getContext(), clubId);
                break;
            default:
                break;
        }
    }
}
