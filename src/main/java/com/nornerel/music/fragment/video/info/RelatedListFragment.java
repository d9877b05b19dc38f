/*
 * Shows a grid of videos related to the current video and pages through more of them from the
 * server. onDataChanged seeds videoInfoList from the VideoDetail. It sets page to 2 when a full
 * batch of pageSize arrived, and otherwise sets page to 1 and marks loading complete.
 * Pull-to-refresh resets page to 1, and pull-up requests the current page through
 * Live.getVideoRelateList. One cached RequestSubscriber handles each response: it replaces the
 * list when page is 1, appends otherwise, and advances page after a full batch. Tapping an item
 * posts a VideoDetailReloadEvent with that video's id, and onDataChanged relies on initWidgets
 * having created the adapter and bound the views.
 */
package com.nornerel.music.fragment.video.info;

import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;

import com.nornerel.music.R;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.live.VideoDetail;
import com.nornerel.music.data.entity.live.VideoInfo;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Live;
import com.nornerel.music.fragment.video.adapter.VideoReplayListAdapter;
import com.nornerel.music.fragment.video.event.VideoDetailReloadEvent;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.view.EdgeView;
import com.nornerel.music.widget.refreshview.XRefreshView;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RelatedListFragment extends VideoTabFragment {

    /**
     * 相关内容
     */
    @BindView(R.id.yi_video_detail_cmt_refresh_view)
    XRefreshView refreshView;

    @BindView(R.id.yi_live_detail_replay_list_view)
    GridViewWithHeaderAndFooter gridView;

    private VideoReplayListAdapter videoReplayListAdapter;

    /**
     * The adapter is built over this list, so every update changes it in place and then calls
     * notifyDataSetChanged.
     */
    private List<VideoInfo> videoInfoList = new ArrayList<>();
    /**
     * One subscriber serves all requests and is rebuilt only after it has been unsubscribed.
     */
    private RequestSubscriber<RequestResult<List<VideoInfo>>> requestResultRequestSubscriber;
    /**
     * Next page to request; 1 means the next response replaces the list instead of appending to
     * it.
     */
    private int page = 1;
    /**
     * Serves both as the request size and as the threshold: a batch smaller than this marks
     * loading as complete.
     */
    private int pageSize = 20;

    /**
     * Set only by onDataChanged, so it stays 0 until the first VideoDetail arrives.
     */
    private int videoId;

    public static RelatedListFragment getInstance() {
        return new RelatedListFragment();
    }


    @Override
    protected int getContentView() {
        return R.layout.fragment_video_relate;
    }


    @Override
    protected void initWidgets() {
        super.initWidgets();

        refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.enablePullUpWhenLoadCompleted(false);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                super.onRefresh();
                // Page 1 makes the subscriber clear the list before adding the response, so a
                // refresh replaces the grid.
                page = 1;
                Live.getVideoRelateList(videoId, page, pageSize, requestResultRequestSubscriber());
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // Uses the page left by onDataChanged or the last response, for example 2 after an
                // initial batch of 20.
                Live.getVideoRelateList(videoId, page, pageSize, requestResultRequestSubscriber());
            }
        });


        videoReplayListAdapter = new VideoReplayListAdapter(getContext(), videoInfoList, R.layout.layout_video_replay_item);

        // Adds the spacer only when the grid has no header yet, so repeated calls don't stack
        // spacers.
        if (gridView.getHeaderViewCount() == 0) {
            gridView.addHeaderView(new EdgeView(getContext(), 1.0F, 5.0F));
        }

        gridView.setAdapter(videoReplayListAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //打开课程详情,切换视频
                VideoInfo video = videoInfoList.get(position);
                if (video == null) {
                    return;
                }
                //通知更新视频
                EventBus.getDefault().post(new VideoDetailReloadEvent(video.getId()));
            }
        });
    }

    @Override
    public void onDataChanged(VideoDetail dataInfo) {
        if (dataInfo == null) {
            return;
        }

        videoId = dataInfo.getInfo().getId();

        videoInfoList.clear();
        videoInfoList.addAll(dataInfo.getRelateVideoList());
        videoReplayListAdapter.notifyDataSetChanged();

        // With 20 related videos, page becomes 2 and pull-up stays enabled; with 7, loading is
        // complete and page returns to 1.
        if (videoInfoList.size() < pageSize) {
            refreshView.setLoadComplete(true);
            page = 1;
        } else {
            refreshView.setLoadComplete(false);
            page = 2;
        }
    }

    private RequestSubscriber<RequestResult<List<VideoInfo>>> requestResultRequestSubscriber() {
        // Returns the same instance for every request until it is unsubscribed, for example in
        // onDestroy, and then builds a fresh one.
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<List<VideoInfo>>>() {

                @Override
                public void onBefore() {

                }

                @Override
                public void onComplete(RequestResult<List<VideoInfo>> listRequestResult) {
                    // A null result or a nonzero code is routed to onError instead of touching the
                    // list.
                    if (listRequestResult == null || listRequestResult.getCode() != 0) {
                        onError(new ApiException(listRequestResult));
                        return;
                    }

                    List<VideoInfo> videos = listRequestResult.getData();
                    if (videos == null) {
                        return;
                    }

                    // Only a first-page response clears the list, so later pages append after
                    // earlier items.
                    if (page == 1) {
                        videoInfoList.clear();
                    }

                    videoInfoList.addAll(videos);
                    videoReplayListAdapter.notifyDataSetChanged();

                    // A full batch of 20 moves page from 2 to 3; a batch of 12 marks loading
                    // complete and leaves page unchanged.
                    if (videos.size() < pageSize) {
                        refreshView.setLoadComplete(true);
                    } else {
                        page++;
                        refreshView.setLoadComplete(false);
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // Code 5 shows pageLoadingError, and any other code shows the network-error
                    // page; both cases toast the message.
                    if (e.getCode() != 5) {
                        pageLoadingNetworkError();
                    } else {
                        pageLoadingError();
                    }
                    toastMessage(e.getMessage());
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
        // Guards against the callback arriving after the views have been released.
        if (refreshView == null) {
            return;
        }
        refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        refreshView.stopRefresh();
        refreshView.stopLoadMore();
    }

    @Override
    public void onDestroy() {
        // Stops the pending request before teardown so its callbacks don't reach released views.
        SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
        super.onDestroy();
    }
}
