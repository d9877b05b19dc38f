/*
 * Paged list screen of track sets. Pages come from Request_ykb.getTrackSetList into trackSetList,
 * which the adapter renders, and a tapped item opens TrackListFragment. requestData issues the
 * first load with page 1. Pull-to-refresh resets page to 1 and load-more keeps it; both send a
 * delayed Handler message that issues the same request one second later. The shared response
 * handler replaces the list on page 1, appends otherwise, advances page, and stops the refresh
 * view. EventBus events are received only between onResume and onPause.
 */
package com.nornerel.music.fragment.solfege;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.R;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.base.ReuseActivityHelper;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.TrackSet;
import com.nornerel.music.event.NetworkChangedEvent;
import com.nornerel.music.event.TrainingTimeChangedEvent;
import com.nornerel.music.fragment.audition.event.FinishActivityEvent;
import com.nornerel.music.fragment.solfege.adapter.TrackSetListAdapter;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.widget.refreshview.XRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 曲目集列表
 */

public class TrackSetListFragment extends AbsFragment {

    /**
     * Opens the list with the action bar shown and the prepare-loading state enabled.
     */
    public static void launch(Context context) {
        FragmentParameter parameter = new FragmentParameter(TrackSetListFragment.class);
        parameter.setActionBarVisible(true);
        parameter.setPrepareLoading(true);

        UIHelper.jumpFragment(context, parameter);
    }

    /**
     * Same parameters as launch, but returns the Intent for the caller to start.
     */
    public static Intent getIntent(Context context) {
        FragmentParameter parameter = new FragmentParameter(TrackSetListFragment.class);
        parameter.setActionBarVisible(true);
        parameter.setPrepareLoading(true);

        return ReuseActivityHelper.builder(context).setFragmentParameter(parameter).build();
    }

    /**
     * Both codes lead to the same request in mHandler; they differ only in the page value set
     * before sending.
     */
    private static final int MSG_REFRESH_DELAY = 0x01;
    private static final int MSG_LOAD_MORE_DELAY = 0x02;

    @BindView(R.id.yi_list)
    ListView listView;
    @BindView(R.id.yi_refresh_view)
    XRefreshView refreshView;

    private TrackSetListAdapter listAdapter;

    /**
     * After each non-empty response this names the next page to fetch; requestData sets it to 1
     * before the first request.
     */
    private int page = 0;
    /**
     * Also the end-of-data threshold used in the response handler.
     */
    private int pageSize = 20;


    private List<TrackSet> trackSetList = new ArrayList<>();

    private XRefreshView.SimpleXRefreshListener refreshListener = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh() {
            super.onRefresh();
            // Resetting to 1 makes the response handler clear the old list before adding the fresh
            // page.
            page = 1;
            mHandler.sendEmptyMessageDelayed(MSG_REFRESH_DELAY, 1000);
        }

        @Override
        public void onLoadMore(boolean isSilence) {
            super.onLoadMore(isSilence);
            //加载更多，延迟1s
            mHandler.sendEmptyMessageDelayed(MSG_LOAD_MORE_DELAY, 1000);
        }
    };

    private RequestHandler requestTrackSetListHandler = new RequestHandler() {
        @Override
        public void onSuccess(BaseResponse response) {
            // A null or empty result marks loading complete and leaves page unchanged, so a later
            // load-more asks for the same page again.
            List<TrackSet> trackSets = JSON.parseArray(response.getData(), TrackSet.class);
            if (trackSets == null || trackSets.isEmpty()) {
                if (refreshView != null) {
                    refreshView.setLoadComplete(true);
                }
            } else {
                // Page 1 replaces the list instead of appending, which is what refresh and the
                // initial load rely on.
                if (page == 1) {
                    trackSetList.clear();
                }
                trackSetList.addAll(trackSets);
                listAdapter.notifyDataSetChanged();
                ++page;
                if (refreshView != null) {
                    // A short page marks the end: with pageSize 20, 20 items give 20 % 20 = 0 and
                    // loading continues, while 7 items give 7 > 0 and load-more is disabled.
                    refreshView.setLoadComplete(trackSets.size() % pageSize > 0);
                }
            }

            // Refresh and load-more indicators are stopped on every success, empty or not.
            refreshViewStop();

            if (isPageLoadingAvailable()) {
                pageLoadingSuccess();
            }
        }

        @Override
        public void onFailure(int statusCode, int errorCode, String errorMsg) {
            refreshViewStop();
            if (isPageLoadingAvailable()) {
                // Status codes below 200 show the network-error state, other codes the general
                // error state; when isPageLoadingAvailable is false, failures only show a toast.
                if (statusCode < 200) {
                    pageLoadingNetworkError();
                } else {
                    pageLoadingError();
                }
            } else {
                toastMessage(errorMsg);
            }
        }
    };

    /**
     * Handles both delayed message codes the same way, requesting the current page; it uses the
     * Looper of the thread that creates the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Request_ykb.getTrackSetList(page, pageSize, requestTrackSetListHandler);
        }
    };

    /**
     * =================================================================================
     * 生命周期
     * =================================================================================
     */

    @Override
    protected int getContentView() {
        return R.layout.fragment_common_list;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setHomeAsUpEnabled(true);
        setTitle("选择曲目集");
    }

    @Override
    protected void parserParams(Bundle params) {
        super.parserParams(params);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        refreshView.setMoveForHorizontal(true);
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.setXRefreshViewListener(refreshListener);

        // The adapter shares trackSetList, so notifyDataSetChanged in the response handler is
        // enough to show added or cleared items.
        listAdapter = new TrackSetListAdapter(getContext(), trackSetList, R.layout.layout_trackset_item);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳过headerView
                if (position < listView.getHeaderViewsCount()) {
                    return;
                }
                // Converts a list position to a data index by subtracting header rows; the bounds
                // check then skips positions beyond the data, such as footers.
                position -= listView.getHeaderViewsCount();
                if (position < trackSetList.size()) {
                    TrackSet trackSet = trackSetList.get(position);
                    if (trackSet != null) {
                        TrackListFragment.launch(getContext(), trackSet);
                    }
                }
            }
        });

        setPageLoadingListener(this);
    }

    @Override
    public void requestData() {
        super.requestData();
        // Starting at page 1 makes the first response replace the list.
        page = 1;
        Request_ykb.getTrackSetList(page, pageSize, requestTrackSetListHandler);
    }

    /**
     * 取消刷新
     */
    private void refreshViewStop() {
        if (null == refreshView) {
            return;
        }
        // Records the current time as the last refresh time before the indicators are stopped.
        refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        refreshView.stopRefresh();
        refreshView.stopLoadMore();
    }

    /**
     * =================================================================================
     * 事件
     * =================================================================================
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangedEvent event) {
        // Ignores events while paused, and reloads only when isPageLoadingAvailable reports that
        // the loading page is in use.
        if (null == event || isPaused) {
            return;
        }
        if (event.isAvailable()) {
            if (isPageLoadingAvailable()) {
                reload();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishActivityEvent event) {
        if (event == null) {
            return;
        }

        List<?> list = event.getClss();
        if (list == null || list.size() <= 0) {
            return;
        }

        // Finishes only when this fragment's own class is in the event's list.
        if (list.contains(getClass())) {
            finishBackground();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TrainingTimeChangedEvent event) {
        if (event == null) {
            return;
        }

        // Any training time change reloads the list.
        reload();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with onPause, so events are not delivered while the fragment is
        // paused.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public String getDescription() {
        return "solfege_trackSet_list";
    }

    @Override
    public void onDestroy() {
        // Removes pending delayed refresh or load-more requests so they cannot fire after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
