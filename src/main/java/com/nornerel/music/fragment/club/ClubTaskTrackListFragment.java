/*
 * Shows the tracks of one track set as a paged list for picking, and marks those already chosen in
 * the parent ChooseTrackFragment. The set id comes from the arguments. requestData fetches page 1,
 * and a pull-up posts a delayed message whose handler fetches the current page. Both paths feed
 * one shared subscriber. That subscriber appends results, advances page and flags the last page,
 * and until the first success it moves a ViewSwitcher between the loading page and the list.
 * Network-restored events retry only while that first load has not succeeded.
 */
package com.nornerel.music.fragment.club;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import butterknife.InjectView;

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

    @InjectView(R.id.yi_loading_page)
    LoadingPage loadingPage;
    @InjectView(R.id.yi_list)
    ListView listView;
    @InjectView(R.id.yi_refresh_view)
    XRefreshView refreshView;
    @InjectView(R.id.yi_reuse_switcher)
    ViewSwitcher viewSwitcher;

    private ClubTaskTrackListAdapter listAdapter;
    private List<ClubTrack> clubTrackList = new ArrayList<>();
    private int trackSetId;
    /**
     * Next page to fetch, starting at 1; requestData resets it and each successful page raises it
     * by one.
     */
    private int page = 1;
    private int pageSize = 20;
    private RequestSubscriber<RequestResult<List<ClubTrack>>> requestResultRequestSubscriber;
    private static final int MSG_LOAD_MORE_DELAY = 1;
    /**
     * The handler reads page only when the message is handled, so it fetches whatever page the
     * last success left.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_MORE_DELAY:
                    Club.getClubTrackList(trackSetId, page, pageSize, getRequestResultRequestSubscriber());
                    break;
            }
        }
    };

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_track_list;
    }

    @Override
    protected void parserParams(Bundle parameters) {
        super.parserParams(parameters);
        trackSetId = parameters.getInt(ARGS_ID, 0);
    }

    @Override
    public void requestData() {
        super.requestData();
        // Restarting at page 1 makes the subscriber clear the list before adding, so a reload
        // replaces rather than appends.
        page = 1;
        Club.getClubTrackList(trackSetId, page, pageSize, getRequestResultRequestSubscriber());
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();

        setTitle("\u9009\u62e9\u66f2\u8c31");
        hasLoaded = false;

        refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        // Only pull-up loading is enabled; pulling down does not refresh.
        refreshView.setPullRefreshEnable(false);
        refreshView.setPullLoadEnable(true);
        refreshView.enablePullUpWhenLoadCompleted(false);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onLoadMore(boolean isSilence) {
                // Waits one second before fetching the next page; onDestroy drops this message if
                // it is still pending.
                mHandler.sendEmptyMessageDelayed(MSG_LOAD_MORE_DELAY, 1000);
            }
        });

        // The adapter holds the same list instance the subscriber fills, so the list is changed in
        // place and never reassigned.
        listAdapter = new ClubTaskTrackListAdapter(getContext(), clubTrackList, R.layout.layout_club_track_list_item);
        listView.setAdapter(listAdapter);
        loadingPage.setPageLoadingListener(this);
    }

    private RequestSubscriber<RequestResult<List<ClubTrack>>> getRequestResultRequestSubscriber() {
        // A subscriber that reports itself unsubscribed is replaced, so the next request gets a
        // live one; otherwise one instance serves every request.
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<List<ClubTrack>>>() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onComplete(RequestResult<List<ClubTrack>> listRequestResult) {
                    // Null results, nonzero codes and missing data all go to onError.
                    if (listRequestResult != null && listRequestResult.getCode() == 0 && listRequestResult.getData() != null) {
                        if (page == 1) {
                            clubTrackList.clear();
                        }
                        clubTrackList.addAll(listRequestResult.getData());
                        // Reapplies the parent's selection to the whole list, new page included;
                        // the cast requires the parent to be a ChooseTrackFragment.
                        notifyDataSetChanged(((ChooseTrackFragment) getParentFragment()).getSelectTrackList());
                        page++;

                        // A short or empty page marks the end. With pageSize 20, a page of 13
                        // gives 13 % 20 = 13 > 0 and stops further pulls. A full page of 20 gives
                        // 0 and leaves loading on.
                        if ((listRequestResult.getData().isEmpty() || (listRequestResult.getData().size() % pageSize) > 0)
                                && refreshView != null) {
                            refreshView.setLoadComplete(true);
                        }

                        if (isPageLoadingAvailable()) {
                            pageLoadingSuccess();
                        }
                    } else {
                        onError(new ApiException(listRequestResult));
                    }
                }

                @Override
                public void onError(ApiException apiException) {
                    if (isPageLoadingAvailable()) {
                        // Code 1 shows the network error state and any other code the general
                        // error state; after a first success neither runs.
                        if (apiException.getCode() == 1) {
                            pageLoadingNetworkError();
                        } else {
                            pageLoadingError();
                        }
                    }
                }

                @Override
                public void onAfter() {
                    // Stopping the load-more indicator here lets the view accept another pull-up.
                    refreshViewStop();
                }
            };
        }
        return requestResultRequestSubscriber;
    }

    /**
     * Updates the selected flag of each listed track </br>
     * according to the given selected tracks.
     */
    public void notifyDataSetChanged(List<ClubTrack> selectTrack) {
        // Each listed track is checked against every selected one by id. The inner loop stops at
        // the first match, so hasSelected ends true only when some selected track shares the id.
        // An empty selection clears every flag.
        for (ClubTrack trackOuter : clubTrackList) {
            boolean hasSelected = false;
            for (ClubTrack trackInner : selectTrack) {
                if (trackOuter.getId() == trackInner.getId()) {
                    hasSelected = true;
                } else {
                    hasSelected = false;
                }
                if (hasSelected) {
                    break;
                }
            }
            trackOuter.setSelected(hasSelected);
        }
        // The adapter is null until initWidgets runs, so an earlier call only updates the flags.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    private void refreshViewStop() {
        // The view is null once the views are unbound, so a late callback does nothing here.
        if (refreshView != null) {
            refreshView.restoreLastRefreshTime(System.currentTimeMillis());
            refreshView.stopRefresh();
            refreshView.stopLoadMore();
        }
    }

    @Override
    protected boolean isPageLoadingAvailable() {
        // True until a first load succeeds; pageLoadingSuccess then sets hasLoaded, which ends
        // later loading-page updates and network retries.
        return !hasLoaded;
    }

    @Override
    public void pageLoadingSuccess() {
        if (loadingPage != null) {
            loadingPage.loadingSuccess();
            // Moving on only when the loading page is current keeps repeated calls from flipping
            // past the content.
            if (viewSwitcher.getCurrentView() == loadingPage) {
                viewSwitcher.showNext();
            }
            hasLoaded = true;
        }
    }

    @Override
    public void pageLoadingError() {
        if (loadingPage != null) {
            loadingPage.loadingError();
            if (viewSwitcher.getCurrentView() != loadingPage) {
                viewSwitcher.showPrevious();
            }
        }
    }

    @Override
    public void pageLoadingNetworkError() {
        if (loadingPage != null) {
            loadingPage.loadingNetworkError();
            if (viewSwitcher.getCurrentView() != loadingPage) {
                viewSwitcher.showPrevious();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with unregister in onDetach, since EventBus rejects registering the same
        // subscriber twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangedEvent event) {
        if (event != null) {
            // Retries only when the network is back, the fragment is not paused and no load has
            // yet succeeded.
            if (event.isAvailable() && !isPaused && isPageLoadingAvailable()) {
                reload();
            }
        }
    }

    public int getTrackSetId() {
        return trackSetId;
    }

    @Override
    public void onDestroy() {
        // Ends any pending or running request so its callbacks don't reach a destroyed fragment.
        mHandler.removeMessages(MSG_LOAD_MORE_DELAY);
        SubscriberUtils.unSubscriber(requestResultRequestSubscriber);

        super.onDestroy();
    }
}
