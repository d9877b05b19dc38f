/*
 * Shows a dismissible window listing replay events related to the current event, fetched page by
 * page and appended as the user pulls up at the bottom. initWidgets configures the refresh view,
 * adapter and click handlers, and it starts the first request when the list is empty. requestData
 * sends the event id, page and pageSize to Live.getRelatedLiveEvent with one reused subscriber,
 * whose onComplete feeds bindData. bindData clears the list on page 1, appends each batch,
 * advances page and decides whether more pages may exist. setCurrentEventId must run before
 * initWidgets for the id to reach the adapter and the first request.
 */
package com.nornerel.music.fragment.live.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nornerel.music.widget.refreshview.XRefreshView;
import com.nornerel.music.R;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.live.LiveEvent;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Live;
import com.nornerel.music.fragment.live.VideoChangeListener;
import com.nornerel.music.fragment.live.adapter.LiveReplayAdapter;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.view.BarLoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程回放列表的弹窗
 */
public class ReplayListDialog extends BaseInfoWindow<List<LiveEvent>> {


    @BindView(R.id.yi_refresh_view)
    XRefreshView refreshView; //刷新的view

    @BindView(R.id.yi_close)
    View closeBtn; //关闭按钮

    @BindView(R.id.dialog_replay_list)
    ListView relayListView;  //回放列表

    @BindView(R.id.dialog_replay_loading)
    BarLoadingView loadingView;

    private LiveReplayAdapter replayAdapter;

    /**
     * Rows shown by the adapter; cleared when page 1 arrives or when the event changes, so it can
     * hold several appended pages at once.
     */
    private List<LiveEvent> liveEventList = new ArrayList<LiveEvent>(); //课程回放列表

    /**
     * Zero until set; used as the request key and to ignore a tap on the row already playing.
     */
    private int currentEventId; //当前播放的课程

    private RequestSubscriber<RequestResult<List<LiveEvent>>> replayRelatedRequestResultRequestSubscriber;

    /**
     * Next page to request, starting at 1; bindData advances it after each batch, while the
     * loading-error retry and an event change reset it to 1.
     */
    private int page = 1;
    /**
     * Batch size sent with each request, also used to judge whether more pages exist.
     */
    private int pageSize = 20;

    //底部刷新view
    private LoadMoreFooterView loadMoreFooterView;

    private VideoChangeListener videoChangeListener;

    @Override
    public void bindData(List<LiveEvent> data) {
        super.bindData(data);
        // A null batch leaves the list, page and loading state untouched.
        if (data == null) return;
        // Page 1 replaces the list instead of appending, so a reload after an error or an event
        // change starts fresh.
        if (page == 1) {
            liveEventList.clear();
        }
        liveEventList.addAll(data);
        if (replayAdapter != null) {
            replayAdapter.notifyDataSetChanged();
        }
        // Advanced only after a successful batch, so a failed request is retried with the same
        // page number.
        page++;

        hideLoading();
        //加载完成
        if (data == null || data.isEmpty() || data.size() % pageSize > 0) {
            // A short batch ends paging: 15 rows gives 15 % 20 = 15, so loading stops; a full 20
            // gives 0, pull-up stays enabled, and an empty next batch then stops it.
            refreshView.setLoadComplete(true);
        } else {
            refreshView.setLoadComplete(false);
        }
    }

    public void setCurrentEventId(int currentEventId) {
        // Paging resets only when a previously set positive id changes to a different one; the
        // first call from 0 and a repeat of the same id keep the loaded rows.
        if (this.currentEventId > 0 && this.currentEventId != currentEventId) {
            page = 1;
            if (liveEventList != null && !liveEventList.isEmpty()) {
                liveEventList.clear();
            }
        }
        this.currentEventId = currentEventId;
    }

    @Override
    protected void initWidgets() {

        //初始化格式
        refreshView.setPullRefreshEnable(false);
        // With pull-down refresh off, more rows load only by pulling up at the bottom of the list.
        refreshView.setPullLoadEnable(true);
        refreshView.enableReleaseToLoadMore(true);
        refreshView.enablePullUpWhenLoadCompleted(false);
        refreshView.setMoveHeadWhenDisablePullRefresh(false);
        // The footer is built once per dialog instance; its retry reuses the current page, which
        // bindData has not advanced after a failure.
        if (loadMoreFooterView == null) {
            loadMoreFooterView = new LoadMoreFooterView(getContext());
            loadMoreFooterView.setOnLoadErrorCallback(new LoadMoreFooterView.OnLoadErrorCallback() {
                @Override
                public void reload() {
                    requestData(getReplayRelatedRequestResultRequestSubscriber());
                }
            });
        }
        refreshView.setCustomFooterView(loadMoreFooterView);
        // Each pull-up asks for the page that bindData last advanced to.
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onLoadMore(boolean isSilence) {
                requestData(getReplayRelatedRequestResultRequestSubscriber());
            }
        });

        hideLoading();

        // Adapter and list binding are created once and reused if initWidgets runs again, so
        // loaded rows survive a re-show.
        if (replayAdapter == null) {
            replayAdapter = new LiveReplayAdapter(getContext(), liveEventList, R.layout.layout_live_replay_item);
        }
        //设置一个当前播放的位置
        replayAdapter.setCurrentEventId(currentEventId);

        if (relayListView.getAdapter() == null) {
            relayListView.setAdapter(replayAdapter);
        }

        //添加点击事件
        relayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Position indexes liveEventList directly; any lookup failure is swallowed and
                    // the window still closes.
                    LiveEvent liveEvent = liveEventList.get(position);
                    // Tapping the event already playing only closes the window without notifying
                    // the listener.
                    if (liveEvent.getEventId() != currentEventId && videoChangeListener != null) {
                        //切换视频
                        videoChangeListener.onChangeVideo(liveEvent.getEventId());
                    }
                } catch (Exception ex) {
                }
                dismissAllowingStateLoss();
            }
        });

        loadingView.setLoadingErrorCallback(new BarLoadingView.OnLoadingErrorCallback() {
            @Override
            public void onReload() {
                // The full-screen retry restarts from page 1, so bindData replaces rather than
                // appends.
                page = 1;
                requestData(getReplayRelatedRequestResultRequestSubscriber());
            }
        });

        // Fetches only when nothing is loaded, so reopening for the same event shows the kept rows
        // without a request.
        if (liveEventList.isEmpty()) {
            requestData(getReplayRelatedRequestResultRequestSubscriber());
        }

    }

    public void requestData(RequestSubscriber<RequestResult<List<LiveEvent>>> subscriber) {
        // Reads page at call time, so any reset of page must happen before this call.
        Live.getRelatedLiveEvent(currentEventId, page, pageSize, subscriber);
    }

    public void showLoading() {
        // Returns early when the fragment is not added or is detached, so late request callbacks
        // do not touch views.
        if (!isAdded() || isDetached()) return;
        if (closeBtn != null) {
            closeBtn.setVisibility(View.GONE);
        }
        if (relayListView != null) {
            relayListView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startLoading();
        }
    }

    public void hideLoading() {
        if (!isAdded() || isDetached()) return;
        if (relayListView != null) {
            relayListView.setVisibility(View.VISIBLE);
        }

        if (loadingView != null) {
            loadingView.startLoading();
            loadingView.setVisibility(View.GONE);
        }
        if (closeBtn != null) {
            closeBtn.setVisibility(View.VISIBLE);
        }
    }

    private RequestSubscriber<RequestResult<List<LiveEvent>>> getReplayRelatedRequestResultRequestSubscriber() {
        // One subscriber serves every page; a new one is built only after the old one has been
        // unsubscribed, as onDestroy does.
        if (replayRelatedRequestResultRequestSubscriber == null || replayRelatedRequestResultRequestSubscriber.isUnsubscribed()) {
            replayRelatedRequestResultRequestSubscriber = new RequestSubscriber<RequestResult<List<LiveEvent>>>() {
                @Override
                public void onBefore() {
                    // The first page hides the list and close button behind the loading view;
                    // later pages keep the list visible.
                    if (page == 1) {
                        showLoading();
                    } else {
                        hideLoading();
                    }
                }

                @Override
                public void onComplete(RequestResult<List<LiveEvent>> result) {
                    // A nonzero code or missing data is ignored: list and page stay as they were,
                    // and on page 1 the loading view stays up.
                    if (result != null && result.getCode() == 0 && result.getData() != null) {
                        bindData(result.getData());
                    }
                }

                @Override
                public void onError(ApiException ex) {
                    // The loading view always gets the error, the footer only while a pull-up load
                    // is in progress.
                    if (loadingView != null) {
                        loadingView.showError("加载失败，点击重试");
                    }
                    if (refreshView != null && refreshView.mPullLoading) {
                        loadMoreFooterView.showError();
                    }
                }

                @Override
                public void onAfter() {
                }
            };
        }
        return replayRelatedRequestResultRequestSubscriber;
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_live_replay;
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    public void setVideoChangeListener(VideoChangeListener videoChangeListener) {
        this.videoChangeListener = videoChangeListener;
    }


    @OnClick(R.id.yi_close)
    public void onViewClicked() {
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        // Unsubscribing first keeps callbacks from reaching bindData or the views after
        // destruction.
        SubscriberUtils.unSubscriber(replayRelatedRequestResultRequestSubscriber);
        super.onDestroy();
    }
}
