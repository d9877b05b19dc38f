/*
 * Shows one track set's tracks in a list that fetches further pages as the user pulls up, and
 * marks the tracks already chosen in the parent ChooseTrackFragment. requestData loads the first
 * page. Each pull-up posts a delayed handler message that fetches the next page through the same
 * shared subscriber. Successful pages are added to clubTrackList, which the adapter reads
 * directly, and the parent's selection is reapplied to every row. The loading page covers the
 * content until the first success sets hasLoaded; after that, errors no longer switch back to it
 * and network events no longer reload.
 */
package com.nornerel.music.fragment.club.solfege;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import butterknife.BindView;

import com.nornerel.music.R;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.club.ClubTrack;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Club;
import com.nornerel.music.event.NetworkChangedEvent;
import com.nornerel.music.fragment.club.adapter.ClubTaskTrackListAdapter;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.view.LoadingPage;
import com.nornerel.music.widget.refreshview.XRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClubTaskTrackListFragment extends AbsFragment {

    public static final String ARGS_ID = "args.track_set_id";

    @BindView(R.id.yi_loading_page)
    LoadingPage loadingPage;
    @BindView(R.id.yi_list)
    ListView listView;
    @BindView(R.id.yi_refresh_view)
    XRefreshView refreshView;
    @BindView(R.id.yi_reuse_switcher)
    ViewSwitcher viewSwitcher;

    /**
     * Track set whose tracks are listed, read from the ARGS_ID argument; 0 when the argument is
     * absent.
     */
    private int trackSetId;
    private List<ClubTrack> clubTrackList = new ArrayList<>();
    private ClubTaskTrackListAdapter listAdapter;

    /**
     * Next page to fetch, counting from 1. requestData resets it, and it advances only after a
     * page arrives successfully, so a failed load-more asks for the same page again.
     */
    private int page = 1;
    private int pageSize = 20;
    private static final int MSG_LOAD_MORE_DELAY = 1;

    /**
     * Performs delayed load-more requests: onLoadMore queues MSG_LOAD_MORE_DELAY, and the fetch
     * uses whatever value page holds when the message is handled.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_MORE_DELAY:
                    Club.getClubTrackList(trackSetId, page, pageSize, getRequestResultRequestSubscriber());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
    }

    @Override
    protected void parserParams(Bundle args) {
        super.parserParams(args);
        trackSetId = args.getInt(ARGS_ID, 0);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_track_list;
    }

    @Override
    public void requestData() {
        super.requestData();
        // Starting again at page 1 makes onComplete clear the old rows before adding the new ones.
        page = 1;
        Club.getClubTrackList(trackSetId, page, pageSize, getRequestResultRequestSubscriber());
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        setTitle("选择曲谱");
        // hasLoaded is cleared every time the widgets are set up, so the loading page is in charge
        // again until the next successful load.
        hasLoaded = false;
        refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        // Only pull-up loading is offered, and once setLoadComplete(true) has been called the view
        // stops offering it.
        refreshView.setPullRefreshEnable(false);
        refreshView.setPullLoadEnable(true);
        refreshView.enablePullUpWhenLoadCompleted(false);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onLoadMore(boolean isSlience) {
                // The one-second delay goes through the handler so that onDestroy can drop a
                // pending request with removeMessages.
                mHandler.sendEmptyMessageDelayed(MSG_LOAD_MORE_DELAY, 1000);
            }
        });
        listAdapter = new ClubTaskTrackListAdapter(getContext(), clubTrackList, R.layout.layout_club_track_list_item);
        listView.setAdapter(listAdapter);
        loadingPage.setPageLoadingListener(this);
    }

    /**
     * One subscriber serves the first load and every load-more; the getter builds a new one only
     * when this is null or already unsubscribed.
     */
    private RequestSubscriber<RequestResult<List<ClubTrack>>> requestResultRequestSubscriber;

    private RequestSubscriber<RequestResult<List<ClubTrack>>> getRequestResultRequestSubscriber() {
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<List<ClubTrack>>>() {
                @Override
                public void onBefore() {
                }

                @Override
                public void onComplete(RequestResult<List<ClubTrack>> data) {
                    if (data != null && data.getCode() == 0 && data.getData() != null) {

                        if (page == 1) {
                            clubTrackList.clear();
                        }
                        clubTrackList.addAll(data.getData());
                        // The parent must be a ChooseTrackFragment; its current selection is
                        // applied to the whole list, new rows included.
                        notifyDataSetChanged(((ChooseTrackFragment) getParentFragment()).getSelectTrackList());
                        page++;
                        // A short or empty page ends paging. With pageSize 20, a page of 13 rows
                        // gives 13 % 20 = 13 and marks loading complete, while exactly 20 rows
                        // gives 0 and keeps pull-up on, so a final full page is followed by one
                        // more request that comes back empty.
                        if (data.getData().isEmpty() || data.getData().size() % pageSize > 0) {
                            refreshView.setLoadComplete(true);
                        }

                        if (isPageLoadingAvailable()) {
                            pageLoadingSuccess();
                        }
                    } else {
                        // A non-zero code or a missing result takes the same path as a failed
                        // request.
                        onError(new ApiException(data));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    if (isPageLoadingAvailable()) {
                        // Code 1 shows the network-error state; any other code shows the generic
                        // error state.
                        if (e.getCode() == 1) {
                            pageLoadingNetworkError();
                        } else {
                            pageLoadingError();
                        }
                    }
                }

                @Override
                public void onAfter() {
                    // Stops both refresh indicators and stamps the refresh time; it returns early
                    // once the views are unbound.
                    refreshViewStop();
                }
            };
        }
        return requestResultRequestSubscriber;
    }

    /**
     * Sets each row's selected flag to whether trackList holds a track with the same id, then
     * redraws. The inner loop breaks on the first match, so the flag stays true; an empty
     * trackList clears every flag.
     */
    public void notifyDataSetChanged(List<ClubTrack> trackList) {
        for (ClubTrack clubTrack : clubTrackList) {
            boolean flag = false;
            for (ClubTrack track : trackList) {
                if (clubTrack.getId() == track.getId()) {
                    flag = true;
                } else {
                    flag = false;
                }
                if (flag) {
                    break;
                }
            }
            clubTrack.setSelected(flag);
        }
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }

    }

    private void refreshViewStop() {
        if (refreshView == null) {
            return;
        }
        refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        refreshView.stopRefresh();
        refreshView.stopLoadMore();
    }

    /**
     * 判断是否可以请求数据
     */
    @Override
    protected boolean isPageLoadingAvailable() {
        // True only until the first successful load sets hasLoaded.
        return !hasLoaded;
    }

    @Override
    public void pageLoadingSuccess() {
        if (loadingPage == null) { // view为空，放弃view相关操作
            return;
        }
        loadingPage.loadingSuccess(); // loading page成功
        // Leaves the loading page only when it is the view showing, so repeated successes do not
        // flip away from the list.
        if (viewSwitcher.getCurrentView() == loadingPage) { // loading page
            // 显示
            viewSwitcher.showNext();
        }
        hasLoaded = true;
    }

    @Override
    public void pageLoadingError() {
        if (loadingPage == null) { // view为空，放弃view相关操作
            return;
        }
        loadingPage.loadingError(); // loading page失败
        if (viewSwitcher.getCurrentView() != loadingPage) { // 当前显示内容不是loading page，则显示loading page
            viewSwitcher.showPrevious();
        }
    }

    @Override
    public void pageLoadingNetworkError() {
        if (loadingPage == null) { // view为空，放弃view相关操作
            return;
        }
        loadingPage.loadingNetworkError(); // loading page网络异常
        if (viewSwitcher.getCurrentView() != loadingPage) { // 当前显示内容不是loading page，则显示loading page
            viewSwitcher.showPrevious();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with unregister in onDetach, so network events reach the fragment only while it
        // is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangedEvent event) {
        // Reloads only while the fragment is not paused and nothing has loaded yet; once content
        // is shown, a restored network triggers nothing.
        if (event != null && event.isAvailable() && !isPaused && isPageLoadingAvailable()) {
            // 网络连接好，页面可用，且页面资源不可用时请求数据
            reload();
        }
    }

    public int getTrackSetId() {
        return trackSetId;
    }

    @Override
    public void onDestroy() {
        // Drops any queued load-more message and passes the shared subscriber to
        // SubscriberUtils.unSubscriber before the fragment is destroyed.
        mHandler.removeMessages(MSG_LOAD_MORE_DELAY);
        SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
        super.onDestroy();
    }


}
