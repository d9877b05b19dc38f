/*
 * Shows a searchable, sortable song list for accompaniment practice, loaded a page at a time
 * through Request_ykb.searchSongList. The search box, the sort popup, pull-to-refresh and
 * load-more all end in loadData, sharing the keywords, sort, page and pageSize fields.
 * requestSongHandler merges each response into songList, replacing it when page is 1, and hasMore
 * plus the page counter decide whether load-more stays on. Until the first success sets hasLoaded,
 * a ViewSwitcher flips between LoadingPage and the list. EventBus registration in layoutInit pairs
 * with unregister in onDestroy; events can finish the screen, retry after the network returns, or
 * patch one song's record count.
 */
package com.nornerel.music.fragment.audition;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.base.ReuseActivityHelper;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.Song;
import com.nornerel.music.event.NetworkChangedEvent;
import com.nornerel.music.event.RecordCountChangedEvent;
import com.nornerel.music.fragment.audition.adapter.SongListAdapter;
import com.nornerel.music.fragment.audition.event.FinishActivityEvent;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.util.InputMethodUtils;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.view.LoadingPage;
import com.nornerel.music.widget.popup.Action;
import com.nornerel.music.widget.popup.IAction;
import com.nornerel.music.widget.popup.ListPopupWindow;
import com.nornerel.music.widget.popup.OnListItemClickListener;
import com.nornerel.music.widget.refreshview.XRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 伴唱陪练列表
 */
public class AuditionTrainingMainFragment extends AbsFragment implements XRefreshView.XRefreshViewListener, OnListItemClickListener {

    public static void launch(Context context) {
        UIHelper.jumpFragment(context, new FragmentParameter(AuditionTrainingMainFragment.class));
    }

    /**
     * Builds the hosting Intent instead of navigating, for callers that start the activity
     * themselves.
     */
    public static Intent getLaunchIntent(Context context) {
        FragmentParameter parameter = new FragmentParameter(AuditionTrainingMainFragment.class);
        return ReuseActivityHelper.builder(context).setFragmentParameter(parameter).build();
    }

    @BindView(R.id.yi_refresh_view)
    XRefreshView refreshView;
    @BindView(R.id.yi_list_view)
    ListView listView;
    @BindView(R.id.yi_search_keyword)
    EditText searchView;
    @BindView(R.id.yi_search_btn)
    LinearLayout searchContainer;
    @BindView(R.id.yi_search_keyword_txt)
    TextView searchTxt;
    /**
     * Its children are loadingPage and the list content; the pageLoading methods below compare
     * getCurrentView with loadingPage to decide which way to flip.
     */
    @BindView(R.id.yi_reuse_switcher)
    ViewSwitcher viewSwitcher;
    @BindView(R.id.yi_loading_page)
    LoadingPage loadingPage;
    /**
     * Visible only while the search box is open; tapping it runs onClickCancel.
     */
    @BindView(R.id.yi_search_place_holder)
    View searchViewHolder;


    /**
     * Static, so it outlives this fragment: each successful response copies the header's time
     * here, and initWidgets hands it back to the next instance's refresh view.
     */
    public static long lastRefreshTime = System.currentTimeMillis();

    // ui
    private SongListAdapter songListAdapter;
    private ListPopupWindow sortPopupWindow;

    // data
    private List<Song> songList = new ArrayList<Song>();

    // query
    private int sort = 1;
    /**
     * Next page to request: reset to 1 for a fresh query and advanced only after a response that
     * keeps hasMore true, so a failed load-more repeats the same page. The initial sort of 1
     * matches the preselected first popup action.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Changed only when a search is submitted, so text typed but not submitted is not used by
     * refresh or load-more.
     */
    private String keywords = "";

    // loading
    private boolean hasLoaded = false;

    @Override
    protected int getContentView() {
        return R.layout.fragment_audition_main;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        // Registered here and unregistered in onDestroy; the three @Subscribe handlers receive
        // nothing outside that window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();

        // refresh
        refreshView.setMoveForHorizontal(true);
        refreshView.setPullRefreshEnable(true);
        // Stays off until a response shows a full page.
        refreshView.setPullLoadEnable(false);
        refreshView.restoreLastRefreshTime(lastRefreshTime);
        refreshView.setXRefreshViewListener(this);

        // list
        songListAdapter = new SongListAdapter(getContext(), songList, R.layout.layout_audition_item);
        listView.setAdapter(songListAdapter);

        // search
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is what a plain Enter key reports and IME_ACTION_SEARCH the keyboard's
                // search button; both submit, anything else is left to the default handling.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keywords = searchView.getText().toString();

                    searchContainer.setVisibility(View.VISIBLE);
                    searchView.setVisibility(View.GONE);
                    searchViewHolder.setVisibility(View.GONE);

                    searchTxt.setText(keywords);
                    // With no keywords the label is centred like a placeholder; a real query is
                    // shown left-aligned.
                    if (TextUtils.isEmpty(keywords)) {
                        searchContainer.setGravity(Gravity.CENTER);
                    } else {
                        searchContainer.setGravity(Gravity.LEFT);
                    }

                    // requestData resets page to 1, so the results replace the old list rather
                    // than append to it.
                    requestData();
                    InputMethodUtils.hideMethod(getContext(), searchView);
                    return true;
                }
                return false;
            }
        });

        loadingPage.setPageLoadingListener(this);
    }

    @Override
    public void requestData() {
        super.requestData();
        page = 1;
        loadData(sort, page, pageSize);
    }

    @OnClick(R.id.yi_back)
    void onBack() {
        onGoBack();
    }

    @OnClick(R.id.yi_search_btn)
    void onClickSearch() {
        // Container GONE means the box is already open, so a repeated tap does nothing.
        if (searchContainer.getVisibility() == View.GONE) {
            return;
        }

        // 显示输入框
        searchContainer.setVisibility(View.GONE);
        searchView.setVisibility(View.VISIBLE);
        InputMethodUtils.showMethod(getContext(), searchView);
        searchView.requestFocus();

        // 显示
        searchViewHolder.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.yi_search_place_holder)
    void onClickCancel() {
        InputMethodUtils.hideMethod(getContext(), searchView);
        searchView.clearFocus();

        searchContainer.setVisibility(View.VISIBLE);
        searchViewHolder.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
    }

    @OnClick(R.id.yi_sort)
    void onSort() {
        // Built once and reused; the first action, value 1, is preselected to match the initial
        // sort.
        if (sortPopupWindow == null) {
            sortPopupWindow = new ListPopupWindow(getContext());
            sortPopupWindow.addActions(
                    new Action("歌名排序", 1, true)
                    , new Action("最近练习", 2, false));
            sortPopupWindow.setOnListItemClickListener(this);
        }

        if (!sortPopupWindow.isShowing()) {
            // Offsets are in dp scaled by density, e.g. density 3 gives x -30 px and y -60 px.
            sortPopupWindow.showAsDropDown(findViewById(R.id.yi_sort)
                    , (int) (-10 * AppStructure.getInstance().getScreenDensity()), (int) (-20 * AppStructure.getInstance().getScreenDensity()));
        } else {
            sortPopupWindow.dismiss();
        }
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    // 加载数据
    private void loadData(int sort, int page, int pageSize) {
        // keywords is read from the field at call time; the other query values come in as
        // arguments.
        Request_ykb.searchSongList(keywords,sort, page, pageSize, requestSongHandler);
    }

    private RequestHandler requestSongHandler = new RequestHandler() {

        @Override
        public void onSuccess(BaseResponse response) {
            if (response == null) {
                return;
            }

            if (refreshView != null) {
                refreshView.stopRefresh();
                refreshView.stopLoadMore(true);

                // Saved for the next instance, which restores it in initWidgets.
                lastRefreshTime = refreshView.getLastRefreshTime();
            }

            // A null parse result leaves the list and loading state untouched.
            final List<Song> foundList = JSON.parseArray(response.getData(), Song.class);
            if (foundList == null) {
                return;
            }

            // Page 1 means a new query, so earlier rows are dropped; later pages append.
            if (page == 1) {
                songList.clear();
            }

            songList.addAll(foundList);
            songListAdapter.notifyDataSetChanged();

            // Load-more stays enabled only while the list fills whole pages; an empty page ends it.
            if (hasMore() && !foundList.isEmpty()) {
                refreshView.setPullLoadEnable(true);
                // The next onLoadMore asks for this advanced page.
                page++;
            } else {
                refreshView.setPullLoadEnable(false);
            }

            // loading
            hideLockLoading();
            // Only the first success changes the page state; pageLoadingSuccess sets hasLoaded, so
            // later loads skip this.
            if (isPageLoadingAvailable()) {
                pageLoadingSuccess();
            }
        }

        @Override
        public void onFailure(int scope, int code, String msg) {
            if (refreshView != null) {
                refreshView.stopRefresh();
                refreshView.stopLoadMore(true);
            }

            // loading
            hideLockLoading();
            if (isPageLoadingAvailable()) {
                // Scope 0 with a code under 100 shows the network-error page; every other failure
                // shows the general error page.
                if (scope == 0 && code < 100) {
                    pageLoadingNetworkError();
                } else {
                    pageLoadingError();
                }
            }
        }

    };

    @Override
    public void onRefresh() {
        page = 1;
        // Pull-to-refresh also resets sort to 1, where requestData keeps it.
        sort = 1;
        loadData(sort, page, pageSize);
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // When nothing more is expected, the footer animation is simply stopped with no request.
        if (hasMore()) {
            loadData(sort, page, pageSize);
        } else {
            refreshView.stopLoadMore(true);
        }
    }

    @Override
    public String getDescription() {
        return "accompany_song_list";
    }

    private boolean hasMore() {
        // Worked case with pageSize 20: 40 rows gives true, 27 or 0 gives false. At exactly 40 a
        // further page can come back empty, leaving 40; the empty-page check in the handler then
        // turns load-more off.
        return songList.size() > 0 && songList.size() % pageSize == 0;
    }

    @Override
    public void onClick(IAction action) {
        if (action == null) {
            return;
        }

        // Choosing the active sort again does nothing; otherwise the lock loader shows until the
        // handler hides it on success or failure.
        if (action.getValue() != sort) {
            sort = action.getValue();
            showLockLoading();
            requestData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishActivityEvent event) {
        if (event == null) {
            return;
        }

        // Raw list of classes; the screen closes only if this fragment's own class is in it.
        final List classes = event.getClss();
        if (classes == null || classes.size() <= 0) {
            return;
        }

        if (classes.contains(getClass())) {
            finishBackground();
        }
    }

    @Override
    protected boolean isPageLoadingAvailable() {
        // Full-page loading and error states apply only until the first successful load.
        return !hasLoaded;
    }

    @Override
    public void pageLoadingSuccess() {
        if (loadingPage == null) {
            return;
        }

        loadingPage.loadingSuccess();

        // Flips to the list only if the loading page is showing, so repeated calls do not move
        // past it.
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

        // Brings the loading page back to show the error if the list is visible.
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

        // Retries only while no load has yet succeeded; a populated list is left alone.
        if (event.isAvailable() && isPageLoadingAvailable()) {
            reload();
        }
    }

    /**
     * 录音录像完成后，列表中的录音信息应该刷新
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordCountChangedEvent event) {
        // Non-positive attachIds cannot match a song and are ignored.
        if (event == null || event.getAttachId() <= 0) {
            return;
        }

        // Stops at the first matching id, and redraws only if the count really changed.
        for (Song song : songList) {
            if (song.getId() == event.getAttachId()) {
                if (song.getRecordCount() != event.getCount()) {
                    song.setRecordCount(event.getCount());
                    songListAdapter.notifyDataSetChanged();
                }

                return;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before teardown so no event handler touches views after destroy; the
        // handler then gets its cancel message.
        EventBus.getDefault().unregister(this);
        requestSongHandler.sendCancelMessage();
        super.onDestroy();
    }

}
