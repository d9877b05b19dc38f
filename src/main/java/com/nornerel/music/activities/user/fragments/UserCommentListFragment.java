/*
 * Lists the comments one user has written, page by page, in an XRefreshView where pull-down
 * refresh is off and loading more is on. Every load goes through mHandler as a delayed message.
 * The request handler replaces or appends rows depending on page, then moves page forward. A
 * footer SubListEmptyView shows the empty or error state and offers a retry. EventBus audio events
 * update the playing row, and results from a comment detail edit or remove rows. newInstance
 * reuses one static instance while the user id stays the same.
 */
package com.nornerel.music.activities.user.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.ListView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.R;
import com.nornerel.music.activities.user.UCenterActivity;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.Comment;
import com.nornerel.music.beans.CommentCreator;
import com.nornerel.music.event.AudioServiceDataErrorEvent;
import com.nornerel.music.event.AudioServiceDataPreparedEvent;
import com.nornerel.music.event.AudioServicePlayCompletion;
import com.nornerel.music.event.NetworkChangedEvent;
import com.nornerel.music.fragment.comment.CommentDetailFragment;
import com.nornerel.music.fragment.user.adapter.UserCommentListAdapter;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.widget.SubListEmptyView;
import com.nornerel.music.widget.refreshview.XRefreshView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCommentListFragment extends AbsFragment
        implements XRefreshView.XRefreshViewListener {

    /**
     * Same key string as UCenterActivity's, but read from this fragment's arguments.
     */
    private static final String ARGS_ID = "user.id";

    /**
     * Shared across calls to newInstance and reused while the requested user id stays the same,
     * until the fragment is destroyed.
     */
    private static UserCommentListFragment instance;
    /**
     * These two fields are filled by UserCommentListFragment_ViewBinding and set to null by its
     * unbind.
     */
    @BindView(R.id.yi_refresh_view)
    XRefreshView refreshView;
    @BindView(R.id.yi_list)
    ListView listView;

    private UserCommentListAdapter listAdapter;
    /**
     * Backing list shared with the adapter. It is changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<CommentCreator> commentCreatorList = new ArrayList<>();
    private int userId;
    /**
     * The next page to request, starting at 1. Refreshes reset it to 1, and each non-empty
     * response adds 1.
     */
    private int page = 1;
    private int pageSize = 10;
    private SubListEmptyView subListEmptyView;

    /**
     * Opens this fragment as a page of its own through UIHelper, with the action bar,
     * single-instance and prepare-loading flags set on the parameter.
     */
    public static void launch(Context context, int userId) {
        FragmentParameter fragmentParameter = new FragmentParameter(UserCommentListFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_ID, userId);
        fragmentParameter.setParams(bundle);
        fragmentParameter.setActionBarVisible(true);
        fragmentParameter.setSingleInstance(true);
        fragmentParameter.setPrepareLoading(true);
        UIHelper.jumpFragment(context, fragmentParameter);
    }

    /**
     * For example, newInstance(5) called twice returns the same object, while a later
     * newInstance(7) builds a new one and replaces the static.
     */
    public static UserCommentListFragment newInstance(int userId) {
        if (instance == null || userId != instance.userId) {
            instance = new UserCommentListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(UserCommentListFragment.ARGS_ID, userId);
            instance.setArguments(bundle);
        }
        return instance;
    }

    // delayed request messages: reload from the first page, or load the next page
    private static final int MSG_REFRESH_DELAY = 0X01;
    private static final int MSG_LOAD_MORE_DELAY = 0X02;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_DELAY:
                    // Resetting page to 1 makes onSuccess clear the list before adding, so the
                    // response replaces the rows.
                    page = 1;
                    Request_ykb.getUserCommentList(userId, page, pageSize, myCommentListRequestHandler);
                    break;
                case MSG_LOAD_MORE_DELAY:
                    // Uses page as onSuccess last left it, which is the page after the last one
                    // loaded.
                    Request_ykb.getUserCommentList(userId, page, pageSize, myCommentListRequestHandler);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setHomeAsUpEnabled(true);
        setTitle("我的评论");
    }

    @Override
    public void requestData() {
        super.requestData();
        page = 1;
        // The first load is delayed by 2 s. The refresh and retry paths use 1 s.
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_DELAY, 2000L);
    }

    @Override
    protected void parserParams(Bundle params) {
        // The params argument is not used here. Without arguments, userId keeps its field default
        // of 0.
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        userId = args.getInt(UserCommentListFragment.ARGS_ID);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_common_list;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        // Pull-down refresh is off, so a reload comes from the empty view's retry or from
        // requestData.
        refreshView.setPullRefreshEnable(false);
        refreshView.setPullLoadEnable(true);
        refreshView.setXRefreshViewListener(this);
        refreshView.setOnAbsListViewScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only acts once scrolling has come to rest.
                if (scrollState != SCROLL_STATE_IDLE) {
                    return;
                }
                // Once scrolling stops with the first row flush at the top, the host's sticky
                // header is scrolled back as well when the host is a UCenterActivity.
                if (view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() == 0
                        && getActivity() instanceof UCenterActivity) {
                    ((UCenterActivity) getActivity()).scrollToTop();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        listAdapter = new UserCommentListAdapter(getContext(),
                commentCreatorList, R.layout.layout_my_comment_list_item, listView);
        listView.setAdapter(listAdapter);

        setPageLoadingListener(this);
        // The empty view is created once and kept even if the view is rebuilt. Its retry posts a
        // refresh after 1 s.
        if (subListEmptyView == null) {
            subListEmptyView = new SubListEmptyView(getContext());
            subListEmptyView.setEmptyTips("还未参与任何评论！");
            subListEmptyView.setOnSubListLoadingListener(new SubListEmptyView.OnSubListLoadingListener() {
                @Override
                public void loadSubList() {
                    mHandler.sendEmptyMessageDelayed(MSG_REFRESH_DELAY, 1000L);
                }
            });
        }
        // Added only when there is no footer. onSuccess removes it once rows exist, and
        // onActivityResult adds it back when the list empties.
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(subListEmptyView);
        }
    }

    private void refreshViewStop() {
        // Guards against calls that come when the refresh view is null.
        if (refreshView == null) {
            return;
        }
        refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        refreshView.stopRefresh();
        refreshView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        if (listView != null) {
            listView.setItemChecked(-1, true);
        }
        if (listAdapter != null) {
            listAdapter.onPause();
        }
        // Refresh is delayed by 1 s, the same as loading more.
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_DELAY, 1000L);
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        mHandler.sendEmptyMessageDelayed(MSG_LOAD_MORE_DELAY, 1000L);
    }

    private RequestHandler myCommentListRequestHandler = new RequestHandler() {
        @Override
        public void onSuccess(BaseResponse response) {
            if (refreshView != null) {
                refreshView.restoreLastRefreshTime(System.currentTimeMillis());
            }
            // The list is cleared only after parsing, and only for page 1, so a later page appends
            // to it instead.
            List<CommentCreator> loadedList = JSON.parseArray(response.getData(), CommentCreator.class);
            if (page == 1) {
                commentCreatorList.clear();
            }
            // An empty page marks loading complete and leaves page unchanged.
            if (loadedList == null || loadedList.isEmpty()) {
                if (refreshView != null) {
                    refreshView.setLoadComplete(true);
                }
            } else {
                commentCreatorList.addAll(loadedList);
                CommentCreator.updateIndex(commentCreatorList);
                page++;
                // A partial page ends loading: with pageSize 10, 7 rows give 7 % 10 = 7. A full
                // page of 10 gives 0, so one more request follows, and its empty reply then ends
                // loading.
                if (loadedList.size() % pageSize > 0) {
                    if (refreshView != null) {
                        refreshView.setLoadComplete(true);
                    }
                }
            }

            listAdapter.notifyDataSetChanged();
            refreshViewStop();
            if (isPageLoadingAvailable()) {
                pageLoadingSuccess();
            }
            // With no rows the footer shows its empty state. Otherwise the footer is removed so it
            // does not trail the list.
            if (listAdapter.isEmpty()) {
                subListEmptyView.onEmpty();
            } else {
                listView.removeFooterView(subListEmptyView);
            }
        }

        @Override
        public void onFailure(int failureCode, int errorCode, String errorMsg) {
            refreshViewStop();
            if (isPageLoadingAvailable()) {
                // A failureCode below 200 is shown as a network error, and any other code as a
                // general error.
                if (failureCode < 200) {
                    pageLoadingNetworkError();
                } else {
                    pageLoadingError();
                }
            } else {
                // Without the page-loading state, the lock loading is hidden and errorMsg is shown
                // as a toast.
                hideLockLoading();
                toastMessage(errorMsg);
            }
            if (listAdapter.isEmpty()) {
                // The footer shows its error state only while there are no rows.
                subListEmptyView.onError();
            }
        }
    };

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public String getDescription() {
        return "user_comment_list";
    }

    /**
     * When the network comes back, a reload happens only if the fragment is not paused and the
     * page-loading state is active.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangedEvent event) {
        if (event == null || isPaused) {
            return;
        }
        if (!event.isAvailable()) {
            return;
        }

        if (isPageLoadingAvailable()) {
            reload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioServicePlayCompletion event) {
        // The audio events below redraw only the checked row of the adapter. Completion and error
        // pass state 3, and prepared passes 1.
        if (event == null || isPaused || listAdapter == null || listView == null) {
            return;
        }
        listAdapter.updateView(listAdapter.getCheckedItemPosition(), 3);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioServiceDataPreparedEvent event) {
        if (event == null || isPaused || listAdapter == null || listView == null) {
            return;
        }
        listAdapter.updateView(listAdapter.getCheckedItemPosition(), 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioServiceDataErrorEvent event) {
        if (event == null || isPaused || listAdapter == null || listView == null) {
            return;
        }
        listAdapter.updateView(listAdapter.getCheckedItemPosition(), 3);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && null != data) {
            switch (requestCode) {
                case CommentDetailFragment.REQUEST_CODE:
                    // If the comment was not removed, the JSON in "args.result" updates its row.
                    // If it was removed, every entry whose comment id equals "args.id" is dropped;
                    // the id defaults to -1 when absent.
                    if (!data.getBooleanExtra("args.removed", false)) {
                        String commentStr = data.getStringExtra("args.result");
                        if (!TextUtils.isEmpty(commentStr)) {
                            Comment comment = JSON.parseObject(commentStr, Comment.class);
                            listAdapter.updateView(comment);
                        }
                    } else {
                        int commentId = data.getIntExtra("args.id", -1);
                        Iterator<CommentCreator> iterator = commentCreatorList.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().getComment().getId() == commentId) {
                                iterator.remove();
                            }
                        }
                        listAdapter.notifyDataSetChanged();
                        // Once removals empty the list, the footer is added back if it is missing
                        // and set to its empty state.
                        if (listAdapter.isEmpty() && listView.getFooterViewsCount() == 0) {
                            listView.addFooterView(subListEmptyView);
                            subListEmptyView.onEmpty();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The empty view is resumed and paused only while the list is empty. UCenterActivity also
        // calls these two methods directly on page change.
        if (subListEmptyView != null &&
                listAdapter != null && listAdapter.isEmpty()) {
            subListEmptyView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (listAdapter != null) {
            listAdapter.onStop();
        }
        if (subListEmptyView != null &&
                listAdapter != null && listAdapter.isEmpty()) {
            subListEmptyView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Drops pending delayed loads, leaves EventBus, releases the adapter and cancels the list
        // request. The static instance is cleared only when it points to this fragment.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if (listAdapter != null) {
            listAdapter.release();
        }
        myCommentListRequestHandler.sendCancelMessage();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
