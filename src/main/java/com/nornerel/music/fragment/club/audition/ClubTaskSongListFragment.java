/*
 * Shows a searchable, paged list of club songs to pick from and marks the ones already in the
 * parent fragment's selection. Pull-to-refresh and load-more post delayed handler messages that
 * send the same request, built from the current keywords and page. A new search clears the list,
 * resets the page to 1 and calls reload. One subscriber is reused while it is still subscribed.
 * Its onComplete appends each page, advances page and marks loading complete on a short page, and
 * its onAfter stops both spinners. Selection marks are re-synced from the parent's list on resume
 * and after each page, so the parent must be a ChooseSongFragment.
 */
package com.nornerel.music.fragment.club.audition;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import butterknife.BindView;

import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.club.ClubSong;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Club;
import com.nornerel.music.event.NetworkChangedEvent;
import com.nornerel.music.fragment.club.audition.adapter.TaskSongAdapter;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.view.SearchLabelView;
import com.nornerel.music.widget.SearchView;
import com.nornerel.music.widget.refreshview.XRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClubTaskSongListFragment extends AbsFragment implements SearchView.SearchListener {

    @BindView(R.id.yi_refresh_view)
    XRefreshView refreshView;
    @BindView(R.id.yi_list)
    ListView listView;
    @BindView(R.id.yi_search_view)
    SearchView searchView;

    private TaskSongAdapter songAdapter;
    /**
     * Next page to request, starting at 1; reset to 1 by pull-to-refresh and by a new search, and
     * incremented only after a non-empty page arrives.
     */
    private int page = 1;
    /**
     * Also used to find the last page: a page whose size is not a multiple of 20 marks loading
     * complete.
     */
    private int pageSize = 20;
    private static final int MSG_REFRESH_DELAY = 0x01;
    private static final int MSG_LOAD_MORE_DELAY = 0x02;

    private String keywords;

    private boolean needRefreshView = false;
    private View headerView;
    /**
     * The adapter holds this same list, so clearing or appending here changes the rows once
     * notifyDataSetChanged runs.
     */
    private List<ClubSong> clubSongList = new ArrayList<>();

    @Override
    protected void parserParams(Bundle bundle) {
        super.parserParams(bundle);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_task_choose_song;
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
                // With page back at 1, onComplete clears the list before adding, so the refresh
                // replaces the rows instead of appending.
                page = 1;
                mHandler.sendEmptyMessageDelayed(MSG_REFRESH_DELAY,1000);
            }


            @Override
            public void onLoadMore(boolean isSilence) {
                // Page is left as is because onComplete already advanced it to the next unread
                // page.
                mHandler.sendEmptyMessageDelayed(MSG_LOAD_MORE_DELAY,1000);
            }
        });

        headerView = LayoutInflater.from(getContext()).inflate(R.layout.widget_search_lable_view,null);
        // The header fills the screen width and is 50 dp tall, converted to pixels; at density 3.0
        // that is 150 px.
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(AppStructure.getInstance().getScreenWidth(), (int) (50*AppStructure.getInstance().getScreenDensity()));
        headerView.setLayoutParams(param);
        listView.addHeaderView(headerView);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setVisibility(View.VISIBLE);
                searchView.focus();
            }
        });
        // Built with clubSongList itself rather than a copy, which is what lets onComplete and
        // onStartSearch change the rows.
        songAdapter = new TaskSongAdapter(getContext(),clubSongList,R.layout.layout_task_song_item);
        listView.setAdapter(songAdapter);
        searchView.setSearchListener(this);
    }

    @Override
    public void requestData() {
        super.requestData();
        // Keywords stay null until the first search runs.
        Club.getTaskSongList(keywords,page,pageSize,getRequestResultRequestSubscriber());
    }

    /**
     * msg.what is never read, so both message codes send the same request; the only difference
     * lies in whether onRefresh reset page first. onDestroy removes pending messages so none fires
     * after the fragment is gone.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Club.getTaskSongList(keywords,page,pageSize,getRequestResultRequestSubscriber());
        }
    };

    private void refreshViewStop() {
        // View fields are nulled on unbind, and a request can finish after that.
        if (refreshView == null) {
            return;
        }
        refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        refreshView.stopRefresh();
        refreshView.stopLoadMore();
    }

    private void setHeaderKeyword() {
        SearchLabelView labelView = headerView.findViewById(R.id.widget_label_view);
        if (labelView == null) {
            return;
        }
        labelView.setText(keywords);
    }

    @Override
    public void onStartSearch(String words) {
        searchView.startLoading();
        // Stored for the handler's later page requests and for the retry in onError.
        this.keywords = words;
        setHeaderKeyword();
        // Cleared at once so rows from the old words do not stay on screen while the new search
        // loads.
        clubSongList.clear();
        songAdapter.notifyDataSetChanged();
        page = 1;
        // A short last page of the earlier search marked the list complete; the new one pages again.
        refreshView.setLoadComplete(false);
        // A request still running for the old words is dropped, so its page cannot land in this list.
        SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
        reload();
    }

    @Override
    public void onSearchCancel() {
        // searchView is null once the views are unbound.
        if (searchView != null) {
            setHeaderKeyword();
            searchView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setHomeAsUpEnabled(true);
        setTitle("选择伴奏");
        // Picks up changes made to the parent's selection while this list was not showing.
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Each loaded song is marked selected only if some selected song has the same id; this is
        // a nested scan over both lists. The cast throws if the parent fragment is of another
        // type.
        List<ClubSong> selectSongs = ((ChooseSongFragment) getParentFragment()).getSelectSongList();

        for (ClubSong clubSong : clubSongList) {
            boolean contains = false;
            for (ClubSong item : selectSongs) {
                if (clubSong.getId() == item.getId()) {
                    contains = true;
                    break;
                }
            }
            clubSong.setSelected(contains);
        }
        songAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangedEvent event) {
        // Reloads only while not paused, when the network is available and isPageLoadingAvailable
        // allows it.
        if (event != null && !isPaused) {
            if (event.isAvailable() && isPageLoadingAvailable()) {
                reload();
            }
        }
    }

    private RequestSubscriber<RequestResult<List<ClubSong>>> requestResultRequestSubscriber;

    private RequestSubscriber<RequestResult<List<ClubSong>>> getRequestResultRequestSubscriber() {
        // A new subscriber is built when none exists yet or the previous one was unsubscribed, as
        // onStartSearch and onDestroy do.
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<List<ClubSong>>>() {

                @Override
                public void onBefore() {

                }

                @Override
                public void onComplete(RequestResult<List<ClubSong>> requestResult) {
                    // Results that arrive after the fragment has left its activity are dropped.
                    if (!isAdded() || isDetached() || isRemoving()) {
                        return;
                    }
                    // A null result or a non-zero code is routed to onError.
                    if (requestResult == null || requestResult.getCode() != 0) {
                        onError(new ApiException(requestResult));
                        return;
                    }
                    // An empty page shows the empty state and returns before the list or page is
                    // touched.
                    if (requestResult.getData() == null || requestResult.getData().isEmpty()) {
                        searchView.stopLoading();
                        searchView.showEmpty();
                        return;
                    }

                    if (page == 1) {
                        clubSongList.clear();
                    }
                    clubSongList.addAll(requestResult.getData());
                    // Calls this fragment's method, not the adapter's, so the new songs receive
                    // their selection marks before redraw.
                    notifyDataSetChanged();
                    page++;

                    // Example: a page of 13 gives 13 % 20 = 13 > 0, so paging stops; a full page
                    // of 20 gives 0, so more can load.
                    if (requestResult.getData().isEmpty() || (requestResult.getData().size() % pageSize > 0)) {
                        refreshView.setLoadComplete(true);
                    }
                    searchView.cancel();
                }

                @Override
                public void onError(ApiException apiException) {
                    Logger.e(apiException.getMessage());
                    // The error is logged before the check, even when the fragment is gone.
                    if (!isAdded() || isDetached() || isRemoving()) {
                        return;
                    }
                    searchView.stopLoading();
                    searchView.showError(new SearchView.SearchCallback() {
                        @Override
                        public void reload() {
                            // Retry reruns the whole search, which clears the list and restarts at
                            // page 1.
                            onStartSearch(keywords);
                        }
                    });
                }

                @Override
                public void onAfter() {
                    // Runs after both success and error, so neither spinner is left running.
                    refreshViewStop();
                }
            };
        }
        return requestResultRequestSubscriber;
    }

    @Override
    public void onDestroy() {
        // The request is dropped and pending delayed messages removed so no new request starts
        // after destroy.
        SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
