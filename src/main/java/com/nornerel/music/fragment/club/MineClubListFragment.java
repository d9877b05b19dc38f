/*
 * Shows the signed-in user's clubs in a paged list with pull-to-refresh and load-more, plus an
 * empty state and a loading/error page. requestData and the delayed handler messages call
 * Club.getMineClub with the current page. One shared subscriber receives every response: it
 * appends the data, advances page, switches between the empty view and the list, and drives the
 * loading page until the first success sets hasLoaded. Event-bus notifications about login, logout
 * and club changes only set needRefresh, and onResume turns that flag into a refresh. onDestroy
 * unregisters from the bus, drops pending messages and unsubscribes.
 */
package com.nornerel.music.fragment.club;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.InjectView;

import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.club.MineClub;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Club;
import com.nornerel.music.event.CreateClubSuccessEvent;
import com.nornerel.music.event.CreateClubTaskSuccessEvent;
import com.nornerel.music.event.JoinedClubEvent;
import com.nornerel.music.event.LoginSuccessEvent;
import com.nornerel.music.event.LogoutEvent;
import com.nornerel.music.event.NetworkChangedEvent;
import com.nornerel.music.event.QuitClubEvent;
import com.nornerel.music.event.UpdateClubInfoSuccessEvent;
import com.nornerel.music.fragment.club.adapter.MineClubListAdapter;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.UserUtils;
import com.nornerel.music.view.LoadingPage;
import com.nornerel.music.widget.refreshview.XRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implementing IMainTabFragment lets the main activity trigger onRefreshFragment.
 */
public class MineClubListFragment extends AbsFragment implements MainActivity.IMainTabFragment {

    @InjectView(R.id.yi_list)
    ListView listView;
    @InjectView(R.id.yi_refresh_view)
    XRefreshView refreshView;
    @InjectView(R.id.yi_group_empty_tips)
    TextView emptyTipsView;
    @InjectView(R.id.yi_group_empty_icon)
    ImageView emptyIcon;
    @InjectView(R.id.yi_group_container)
    View containerView;
    @InjectView(R.id.yi_group_empty_text)
    TextView emptyText;
    @InjectView(R.id.yi_group_empty)
    View emptyView;
    @InjectView(R.id.yi_reuse_switcher)
    ViewSwitcher viewSwitcher;
    @InjectView(R.id.yi_loading_page)
    LoadingPage loadingPage;

    /**
     * This is the 1-based number of the next page to request. It is reset to 1 for a refresh and
     * advanced by one after each successful response.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * The adapter holds this same list instance, so the list is only cleared and appended in
     * place; assigning a new list would leave the adapter showing the old one.
     */
    private List<MineClub> mineClubs = new ArrayList<>();
    private MineClubListAdapter mineClubListAdapter;
    /**
     * Set by the event handlers and consumed once in onResume.
     */
    private boolean needRefresh = false;
    private static final int MSG_REFRESH_DELAY = 1;
    private static final int MSG_LOAD_MORE_DELAY = 2;

    /**
     * Runs the delayed requests posted by the refresh listener, one second after the pull gesture.
     * A refresh resets page to 1 so that onComplete clears the list before adding the results.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_DELAY:
                    page = 1;
                    Club.getMineClub(page, pageSize, getRequestResultRequestSubscriber());
                    break;
                case MSG_LOAD_MORE_DELAY:
                    // Load-more reuses the current page. After a first page of 20 items page is 2,
                    // so this asks for the second page.
                    Club.getMineClub(page, pageSize, getRequestResultRequestSubscriber());
                    break;
            }
        }
    };

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);
        // Registering here pairs with the unregister in onDestroy; the @Subscribe methods below
        // only receive events in between.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_mine_group;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // Pull-to-refresh and load-more start disabled. They are switched on only when a response
        // leaves the list non-empty.
        refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        refreshView.setPullRefreshEnable(false);
        refreshView.setPullLoadEnable(false);
        refreshView.enablePullUpWhenLoadCompleted(false);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                mHandler.sendEmptyMessageDelayed(MSG_REFRESH_DELAY, 1000L);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                mHandler.sendEmptyMessageDelayed(MSG_LOAD_MORE_DELAY, 1000L);
            }
        });
        // The adapter is given the mineClubs reference that onComplete mutates.
        mineClubListAdapter = new MineClubListAdapter(getContext(), mineClubs, R.layout.layout_mine_club_item);
        listView.setAdapter(mineClubListAdapter);
        // The empty state depends on whether the user may create clubs: either a link to
        // CreateClubFragment, or a switch of the parent tab.
        if (UserUtils.canCreateClub()) {
            emptyTipsView.setText("您还没有加入或创建任何圈子");
            emptyIcon.setImageResource(R.mipmap.icon_empty_creat);
            emptyText.setText("创建新的圈子");
            containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CreateClubFragment.launch(getContext());
                }
            });
        } else {
            emptyTipsView.setText("您还没有加入任何圈子");
            emptyIcon.setImageResource(R.mipmap.icon_empty_search);
            emptyText.setText("寻找感兴趣的圈子");
            containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // switch the parent's tab to the club discovery list
                    if (getParentFragment() != null && getParentFragment() instanceof GroupFragment) {
                        ((GroupFragment) getParentFragment()).flatTabGroup.setSelection(0);
                    }
                }
            });
        }
        // The fragment itself handles the loading page's callbacks.
        loadingPage.setPageLoadingListener(this);
    }

    @Override
    public void requestData() {
        super.requestData();
        // If the user is not logged in, no request is made and the loading page keeps its current
        // state.
        if (LoginCache.getInstance().isLogin()) {
            page = 1;
            Club.getMineClub(page, pageSize, getRequestResultRequestSubscriber());
        }
    }

    /**
     * One subscriber is shared by first loads, refreshes and load-more. The getter below recreates
     * it only when it is null or already unsubscribed.
     */
    private RequestSubscriber<RequestResult<List<MineClub>>> requestResultRequestSubscriber;

    private RequestSubscriber<RequestResult<List<MineClub>>> getRequestResultRequestSubscriber() {
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<List<MineClub>>>() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onComplete(RequestResult<List<MineClub>> listRequestResult) {
                    // A response counts as success only when it is non-null, has code 0 and
                    // carries data; anything else goes to onError wrapped in an ApiException.
                    if (listRequestResult != null && listRequestResult.getCode() == 0 && listRequestResult.getData() != null) {
                        // Page 1 means a first load or a refresh, so old entries are dropped.
                        // Example: after two loaded pages a refresh resets page to 1, clears the
                        // list, adds 20 items and leaves page at 2.
                        if (page == 1) {
                            mineClubs.clear();
                        }
                        // With pageSize 20, a reply of 20 items leaves load-more open, while a
                        // reply of 7 marks loading as complete.
                        mineClubs.addAll(listRequestResult.getData());
                        mineClubListAdapter.notifyDataSetChanged();
                        page += 1;
                        // The emptiness check looks at the whole accumulated list, not just this
                        // page, so an empty later page keeps the list visible.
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
                        // a partial or empty last page means there is nothing more to load
                        refreshView.setLoadComplete(listRequestResult.getData().size() < pageSize);
                        // Only before the first success does the loading page react; afterwards
                        // results only update the list and stop the indicators.
                        if (isPageLoadingAvailable()) {
                            pageLoadingSuccess();
                        }
                    } else
                        onError(new ApiException(listRequestResult));
                }

                @Override
                public void onError(ApiException apiException) {
                    if (isPageLoadingAvailable()) {
                        // Code 1 shows the network-error page and any other code shows the generic
                        // error page.
                        if (apiException.getCode() == 1)
                            pageLoadingNetworkError();
                        else
                            pageLoadingError();
                    }
                }

                @Override
                public void onAfter() {
                    // Both the refresh and the load-more indicator are stopped, because the same
                    // subscriber serves both gestures.
                    refreshViewStop();
                }
            };
        }
        return requestResultRequestSubscriber;
    }

    private void refreshViewStop() {
        // refreshView is null once the injector's reset has cleared the fields.
        if (refreshView != null) {
            refreshView.restoreLastRefreshTime(System.currentTimeMillis());
            refreshView.stopRefresh();
            refreshView.stopLoadMore();
        }
    }

    @Override
    protected boolean isPageLoadingAvailable() {
        // hasLoaded is set in pageLoadingSuccess, so the loading page only handles results until
        // the first successful load.
        return !hasLoaded;
    }

    @Override
    public void pageLoadingSuccess() {
        if (loadingPage != null) {
            loadingPage.loadingSuccess();
            // ViewSwitcher toggles between its two children. Advancing only while the loading page
            // is shown stops a repeated success from flipping back to it.
            if (viewSwitcher.getCurrentView() == loadingPage)
                viewSwitcher.showNext();
            hasLoaded = true;
        }
    }

    @Override
    public void pageLoadingError() {
        if (loadingPage != null) {
            loadingPage.loadingError();
            // An error brings the loading page back only if the content is currently showing;
            // otherwise the switcher is already on it.
            if (viewSwitcher.getCurrentView() != loadingPage)
                viewSwitcher.showPrevious();
        }
    }

    @Override
    public void pageLoadingNetworkError() {
        if (loadingPage != null) {
            loadingPage.loadingNetworkError();
            if (viewSwitcher.getCurrentView() != loadingPage)
                viewSwitcher.showPrevious();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangedEvent event) {
        // Network recovery triggers a reload only while the fragment is resumed and has never
        // loaded successfully.
        if (event != null && event.isAvailable()) {
            if (!isPaused && isPageLoadingAvailable())
                reload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginSuccessEvent event) {
        // A login counts only when the event carries a positive user id.
        if (event != null && event.getUserId() > 0) {
            Logger.i("MainFragment", "收到登录成功通知");
            // The reload is deferred to onResume instead of running while the fragment may be off
            // screen.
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
    public void onEventMainThread(CreateClubSuccessEvent event) {
        if (event != null) {
            Logger.i("MainFragment", "收到创建新圈子通知");
            needRefresh = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CreateClubTaskSuccessEvent event) {
        if (event != null) {
            Logger.i("MainFragment", "收到创建新圈子通知");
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
    public void onEventMainThread(UpdateClubInfoSuccessEvent event) {
        if (event != null) {
            Logger.i("MainFragment", "收到修改圈子信息通知");
            needRefresh = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // needRefresh is cleared after use, so several events before one resume lead to a single
        // refresh.
        if (needRefresh) {
            if (refreshView != null)
                refreshView.startRefresh();
            needRefresh = false;
        }
    }

    @Override
    public void onRefreshFragment() {
        // Same refresh start as in onResume, but without checking needRefresh.
        if (refreshView != null)
            refreshView.startRefresh();
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops new events from setting flags on a destroyed fragment.
        EventBus.getDefault().unregister(this);
        // A null token removes every pending refresh and load-more message, so no request starts
        // after destruction.
        mHandler.removeCallbacksAndMessages(null);
        // Unsubscribing the shared subscriber keeps a late response from reaching views that are
        // being torn down.
        SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
        super.onDestroy();
    }
}
