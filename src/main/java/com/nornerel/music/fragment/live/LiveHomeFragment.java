/*
 * Shows the live-music home screen: a recommendation header above a two-column grid of replay
 * events, with pull-to-refresh. requestData fetches the home data through one reusable subscriber,
 * whose callbacks fill the header and the shared event list and then either reveal the content or
 * show an error. Until the first successful load, errors go to the full-page loading view; after
 * that, they stop the refresh and show a toast. Login, logout and reminder-change events from
 * EventBus are held until onResume, which then refetches or updates the header's reminders.
 */
package com.nornerel.music.fragment.live;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewSwitcher;

import butterknife.BindView;

import com.nornerel.music.widget.refreshview.XRefreshView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.live.LiveEvent;
import com.nornerel.music.data.entity.live.LiveHome;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Live;
import com.nornerel.music.event.LoginSuccessEvent;
import com.nornerel.music.event.LogoutEvent;
import com.nornerel.music.fragment.live.adapter.LiveHomeAdapter;
import com.nornerel.music.fragment.live.event.LiveNotifyChangedEvent;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.view.LoadingPage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveHomeFragment extends AbsFragment implements MainActivity.IMainTabFragment{

    /**
     * Bundle key for whether the header bar is shown; launch stores false, and a missing key reads
     * as true.
     */
    static final String ARGS_TITLE = "args.show_title";

    @BindView(R.id.yi_header)
    View headView;
    @BindView(R.id.yi_loading_page)
    LoadingPage loadingPage;
    @BindView(R.id.yi_refresh_view)
    XRefreshView refreshView;
    @BindView(R.id.yi_reuse_switcher)
    ViewSwitcher viewSwitcher;
    @BindView(R.id.yi_list_view)
    RecyclerView listView;

    private RecommendHeaderView recommendHeaderView;
    private LiveHomeAdapter adapter;
    private List<LiveEvent> liveEventList = new ArrayList<>();

    private boolean showTitle = true;

    /**
     * Set by the login and logout handlers and consumed in onResume, so the refetch happens when
     * the screen is visible rather than on the event's arrival.
     */
    private boolean needRefersh = false;

    /**
     * Opens this fragment as its own page with the action bar visible and the in-layout header
     * hidden.
     */
    public static void launch(Context context){
        FragmentParameter parameter = new FragmentParameter(LiveHomeFragment.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARGS_TITLE, false);
        parameter.setParams(bundle);
        parameter.setActionBarVisible(true);

        UIHelper.jumpFragment(context, parameter);
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setTitle("直播");
        setHomeAsUpEnabled(true);

        // Paired with the unregister in onDestroy; the three onEventMainThread handlers only
        // receive events while registered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void requestData() {
        super.requestData();
        Live.getLiveHome(getRequestHomeSubscriber());
    }

    @Override
    protected void parserParams(Bundle argument) {
        super.parserParams(argument);
        // Defaults to true, so a fragment created without this key keeps its header visible.
        showTitle = argument.getBoolean(ARGS_TITLE, true);
    }

    @Override
    protected void onInitialize() {
        // Once a load has succeeded (hasLoaded is set in pageLoadingSuccess), base initialization
        // is not repeated, so the populated list and header are kept.
        if (hasLoaded) {
            return;
        }
        super.onInitialize();
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // Applied before the hasLoaded check so header visibility follows showTitle on every call,
        // even when the rest of the setup is skipped.
        headView.setVisibility(showTitle ? View.VISIBLE : View.GONE);

        if (hasLoaded){
            return;
        }

        // The header view is created once and kept across calls.
        if (recommendHeaderView == null){
            recommendHeaderView = new RecommendHeaderView();
            recommendHeaderView.instantiate(this);
        }

        refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        refreshView.setPullRefreshEnable(true);
        refreshView.setMoveForHorizontal(true);
        refreshView.setPullLoadEnable(false);
        refreshView.enablePullUpWhenLoadCompleted(false);
        refreshView.enableRecyclerViewPullUp(false);
        // Two columns, so a list of 5 events fills rows of 2, 2 and 1.
        listView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                reload();
            }
        });
        // The adapter holds liveEventList itself, so the subscriber's clear and addAll change its
        // data directly before notifyDataSetChanged.
        adapter = new LiveHomeAdapter(R.layout.layout_live_event_item, liveEventList);
        adapter.bindToRecyclerView(listView);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LiveNewDetailFragment.launch(getContext(), liveEventList.get(position).getEventId());
            }
        });
        // Guards against attaching the recommendation header a second time if the adapter already
        // has one.
        if (adapter.getHeaderLayoutCount() == 0){
            recommendHeaderView.attachToParent(adapter);
        }
    }

    /**
     * Reuses the existing subscriber unless it is missing or already unsubscribed, since an
     * unsubscribed RxJava subscriber cannot receive a new result.
     */
    private RequestSubscriber<RequestResult<LiveHome>> getRequestHomeSubscriber() {
        if (requestHomeSubscriber == null || requestHomeSubscriber.isUnsubscribed()) {
            requestHomeSubscriber = new RequestSubscriber<RequestResult<LiveHome>>() {
                @Override
                public void onBefore() {
                }

                @Override
                public void onAfter() {
                }

                @Override
                public void onComplete(RequestResult<LiveHome> liveHomeRequestResult) {
                    // Success needs a non-null result, code 0 and non-null data; anything else is
                    // sent to onError wrapped in an ApiException.
                    if (liveHomeRequestResult != null &&
                            liveHomeRequestResult.getCode() == 0 &&
                            liveHomeRequestResult.getData() != null){
                        recommendHeaderView.bindingData(liveHomeRequestResult.getData());
                        // The list is cleared even when the replay list is null or empty, so a
                        // successful response with no replays empties the grid.
                        liveEventList.clear();
                        if (liveHomeRequestResult.getData().getLiveReplayEventList() != null &&
                                !liveHomeRequestResult.getData().getLiveReplayEventList().isEmpty()){
                            liveEventList.addAll(liveHomeRequestResult.getData().getLiveReplayEventList());
                        }
                        adapter.notifyDataSetChanged();
                        refreshViewStop();
                        // This is true only before the first success, so the loading page is
                        // switched away once and later refreshes just stop the spinner.
                        if (isPageLoadingAvailable()) {
                            pageLoadingSuccess();
                        }
                    }else {
                        onError(new ApiException(liveHomeRequestResult));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // A null exception is ignored, so neither the loading page nor the refresh
                    // spinner changes.
                    if (e == null){
                        return;
                    }
                    if (isPageLoadingAvailable()){
                        // Code 5 shows the generic error page; every other code shows the
                        // network-error page.
                        if (e.getCode() != 5) {
                            pageLoadingNetworkError();
                        } else {
                            pageLoadingError();
                        }
                    }else {
                        refreshViewStop();
                        toastMessage(e.getMessage());
                    }
                }
            };
        }
        return requestHomeSubscriber;
    }

    /**
     * Null-checked because the unbind call clears refreshView, and a late response can arrive
     * after that.
     */
    private void refreshViewStop(){
        if (refreshView == null){
            return;
        }
        refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        refreshView.setLoadComplete(true);
        refreshView.stopRefresh();
        refreshView.stopLoadMore();
    }

    @Override
    protected boolean isPageLoadingAvailable() {
        return !hasLoaded;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_live_home;
    }

    @Override
    public void pageLoadingSuccess(){
        if (loadingPage == null) {
            return;
        }
        loadingPage.loadingSuccess();
        // Advances the switcher only while the loading page is on screen; a second call is
        // harmless and leaves the content showing.
        if (viewSwitcher.getCurrentView() == loadingPage){
            viewSwitcher.showNext();
        }
        hasLoaded = true;
    }

    @Override
    public void pageLoadingError(){
        if (loadingPage == null) {
            return;
        }
        loadingPage.loadingError();
        // Both error pages step the switcher back to the loading page only if the content is
        // currently shown.
        if (viewSwitcher.getCurrentView() != loadingPage){
            viewSwitcher.showPrevious();
        }
    }

    @Override
    public void pageLoadingNetworkError(){
        if (loadingPage == null) {
            return;
        }
        loadingPage.loadingNetworkError();
        if (viewSwitcher.getCurrentView() != loadingPage){
            viewSwitcher.showPrevious();
        }
    }

    @Override
    public String getDescription() {
        return "live_home";
    }

    @Override
    public void onRefreshFragment() {
        // Starts the pull-to-refresh; the listener set in initWidgets responds by calling reload.
        if (refreshView != null){
            refreshView.startRefresh();
        }
    }

    @Override
    public void onResume() {
        MobclickAgent.onResume(this.getContext());
        super.onResume();
        if (needRefersh){
            // The flag is cleared after the request, so several login and logout events before
            // resuming cause only one refetch.
            requestData();
            needRefersh = false;
        }
        // The collected reminder changes are passed to the header on every resume and are never
        // cleared here, so each resume reapplies them all.
        if (updateEventList != null && !updateEventList.isEmpty()
                && recommendHeaderView != null){
            recommendHeaderView.updateLiveWaitRemind(updateEventList);
        }
    }

    @Override
    public void onPause() {
        MobclickAgent.onPause(this.getContext());
        super.onPause();
    }

    private RequestSubscriber<RequestResult<LiveHome>> requestHomeSubscriber;


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginSuccessEvent event){
        if (event != null && event.getUserId() > 0){
            Logger.i("LiveHomeFragment", "收到登录成功通知");
            needRefersh = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent event){
        if (event != null){
            Logger.i("LiveHomeFragment", "收到退出登录通知");
            needRefersh = true;
        }
    }

    /**
     * One entry per event id, holding the latest reminder state seen for that event.
     */
    private List<LiveNotifyChangedEvent> updateEventList;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveNotifyChangedEvent event){
        if (event != null){
            Logger.i("LiveHomeFragment", "收到直播订阅提醒");

            if (updateEventList == null){
                updateEventList = new ArrayList<>();
            }

            boolean hasUpdated = false;
            // Merges by event id: if id 7 arrives with a reminder set and then again with it
            // cleared, the list keeps one entry for 7 with the reminder cleared.
            for (LiveNotifyChangedEvent changedEvent : updateEventList){
                if (changedEvent.getEventId() == event.getEventId()){
                    changedEvent.setRemaind(event.isRemaind());
                    hasUpdated = true;
                }
            }

            if (!hasUpdated){
                updateEventList.add(event);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribing here stops a pending home request from calling back into the destroyed
        // fragment.
        SubscriberUtils.unSubscriber(requestHomeSubscriber);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
