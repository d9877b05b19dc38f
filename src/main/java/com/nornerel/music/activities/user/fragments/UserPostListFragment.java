/*
 * Shows one user's posts as a paged list. Each load is a delayed Handler message that calls
 * Request_ykb.getUserPostList, and the shared RequestHandler either replaces the list (page 1) or
 * appends to it, then advances the page. Pull-to-refresh is disabled; reaching the bottom queues
 * the next page, and a footer empty view shows the empty or error state and can queue a refresh
 * itself. Audio-service events arrive on the main thread and update the adapter's checked row,
 * while a post-detail result either removes posts by id or updates one post from JSON. The
 * fragment registers with EventBus in onCreate; onDestroy unregisters it, drops pending messages
 * and releases the adapter.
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
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.R;
import com.nornerel.music.activities.user.UCenterActivity;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.ListPost;
import com.nornerel.music.beans.Post;
import com.nornerel.music.event.AudioServiceDataErrorEvent;
import com.nornerel.music.event.AudioServiceDataPreparedEvent;
import com.nornerel.music.event.AudioServicePlayCompletion;
import com.nornerel.music.event.NetworkChangedEvent;
import com.nornerel.music.fragment.post.AuditionPostDetailFragment;
import com.nornerel.music.fragment.user.adapter.UserPostListAdapter;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.util.PostUtils;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.widget.SubListEmptyView;
import com.nornerel.music.widget.refreshview.XRefreshView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserPostListFragment extends AbsFragment implements
        XRefreshView.XRefreshViewListener {

    private final static String ARGS_ID = "user.id";
    /**
     * Cached by newInstance so repeated calls for the same user return the same fragment;
     * onDestroy clears it only while it still points to that fragment.
     */
    private static UserPostListFragment instance;

    @BindView(R.id.yi_refresh_view)
    XRefreshView refreshView;

    @BindView(R.id.yi_list)
    ListView listView;

    /**
     * Passed to the adapter and mutated in place by the request handler and onActivityResult, each
     * of which then calls notifyDataSetChanged.
     */
    private List<Post> postList = new ArrayList<Post>();
    private UserPostListAdapter listAdapter;
    /**
     * Next page to request, starting at 1; a refresh resets it to 1 and each successful parse
     * increments it, so after two full loads it is 3.
     */
    private int page = 1;
    private int pageSize = 10;

    private int userId;
    private SubListEmptyView subListEmptyView;

    /**
     * Opens the post list of the given user.
     */
    public static void launch(Context activity, int userId) {
        // The user id travels in the arguments bundle, which parserParams reads back; the
        // parameter is also flagged single-instance and prepare-loading before UIHelper opens it.
        FragmentParameter params = new FragmentParameter(
                UserPostListFragment.class);
        Bundle b = new Bundle();
        b.putInt(ARGS_ID, userId);
        params.setParams(b);
        params.setActionBarVisible(true);
        params.setSingleInstance(true);
        params.setPrepareLoading(true);
        UIHelper.jumpFragment(activity, params);
    }

    public static UserPostListFragment newInstance(int userId) {
        // A new fragment is built only when none is cached or the id differs: newInstance(5) twice
        // returns one object, while a following newInstance(7) replaces it.
        if (instance == null || userId != instance.userId) {
            instance = new UserPostListFragment();
            Bundle args = new Bundle();
            args.putInt(ARGS_ID, userId);
            instance.setArguments(args);
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the @Subscribe methods below receive
        // events for the fragment's whole life.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setHomeAsUpEnabled(true);
        setTitle("我的帖子");
    }

    @Override
    public void requestData() {
        super.requestData();
        // The first load waits 2 seconds before the handler requests page 1; the handler resets
        // page to 1 again itself.
        page = 1;
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_DELAY, 2000);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_common_list;
    }

    @Override
    protected void parserParams(Bundle params) {
        Bundle args = getArguments();
        // Without arguments userId keeps its default of 0.
        if (args == null) {
            return;
        }
        userId = args.getInt(ARGS_ID);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        // Only load-more is enabled here; page-1 loads come from requestData, the empty view's
        // retry or onRefresh.
        refreshView.setPullRefreshEnable(false);
        refreshView.setPullLoadEnable(true);
        refreshView.setPinnedTime(1000);
        refreshView.setXRefreshViewListener(this);
        refreshView.setOnAbsListViewScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Only when the list rests fully at the top does the host get asked to scroll,
                    // and only when the host is a UCenterActivity.
                    if (absListView.getFirstVisiblePosition() == 0 && absListView.getChildAt(0).getTop() == 0
                            && getActivity() instanceof UCenterActivity) {
                        ((UCenterActivity)getActivity()).scrollToTop();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        // postList is handed to the adapter, so later changes to postList reach it through
        // notifyDataSetChanged.
        listAdapter = new UserPostListAdapter(getContext(), postList, R.layout.layout_my_post_list_item, false);
        listView.setAdapter(listAdapter);

        setPageLoadingListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // ignore clicks on header and footer views
                if (position < listView.getHeaderViewsCount()
                        || position - listView.getHeaderViewsCount() >= listAdapter.getCount()) {
                    return;
                }
                // Turns the list position into an index into postList; with one header view,
                // position 3 maps to index 2.
                position -= listView.getHeaderViewsCount();
                Post post = postList.get(position);
                if (post != null) {
                    PostUtils.showPostDetail(getContext(), post.getId(), post.getType());
                }
            }
        });

        // The empty view is created only once and the footer is added only when none exists, so
        // repeated initWidgets calls do not stack footers.
        if (subListEmptyView == null) {
            subListEmptyView = new SubListEmptyView(getContext());
            subListEmptyView.setEmptyTips("还未发表帖子！");
            subListEmptyView.setOnSubListLoadingListener(new SubListEmptyView.OnSubListLoadingListener() {
                @Override
                public void loadSubList() {
                    // A retry from the empty view goes through the same delayed refresh message as
                    // the other page-1 loads.
                    mHandler.sendEmptyMessageDelayed(MSG_REFRESH_DELAY, 1000);
                }
            });
        }

        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(subListEmptyView);
        }
    }

    /**
     * Stops the load-more indicator, marks loading complete and disables load-more. It does
     * nothing when the refresh view is not bound.
     */
    private void noMoreData() {
        if (refreshView != null) {
            refreshView.stopLoadMore(false);
            refreshView.setLoadComplete(true);
            refreshView.setPullLoadEnable(false);
        }
    }

    @Override
    public void onRefresh() {
        if (listView != null) {
            // Clears the checked row and pauses the adapter before page 1 is requested again one
            // second later.
            listView.setItemChecked(-1, true);
        }
        if (listAdapter != null) {
            listAdapter.onPause();
        }
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_DELAY, 1000);
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    private static final int MSG_REFRESH_DELAY = 1;
    private static final int MSG_LOAD_MORE_DELAY = 2;
    /**
     * Both messages call the same request. The refresh message resets page to 1 first, while
     * load-more uses the page left by the last success.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_REFRESH_DELAY:
                    page = 1;
                    Request_ykb.getUserPostList(userId, page, pageSize, myPostListRequestHandler);
                    break;

                case MSG_LOAD_MORE_DELAY:
                    Request_ykb.getUserPostList(userId, page, pageSize, myPostListRequestHandler);
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onLoadMore(boolean isSilence) {
        // Loads the next page one second later, using the page value left by the last successful
        // response.
        mHandler.sendEmptyMessageDelayed(MSG_LOAD_MORE_DELAY, 1000);
    }

    private RequestHandler myPostListRequestHandler = new RequestHandler() {
        @Override
        public void onSuccess(BaseResponse response) {
            // The refresh and load-more indicators stop before the response is checked, so they
            // also stop for a null response.
            if (refreshView != null) {
                refreshView.restoreLastRefreshTime(System.currentTimeMillis());
                refreshView.stopRefresh();
                refreshView.stopLoadMore();
            }
            if (response == null) return;

            // For later pages the current size goes to ListPost.parseBean as an offset; with 10
            // posts loaded, page 2 is parsed with offset 10.
            int offset = 0;
            if (page > 1) {
                offset = postList.size();
            }
            List<Post> posts = ListPost.parseBean(offset, response.getData());
            // A null parse result ends paging and leaves postList and page unchanged.
            if (posts == null) {
                noMoreData();
                return;
            }
            // Page 1 replaces the old contents; later pages are appended.
            if (page == 1) {
                postList.clear();
            }
            postList.addAll(posts);

            listAdapter.notifyDataSetChanged();
            page++;
            // A short or empty page, e.g. 7 of 10, ends paging; a full 10 keeps load-more enabled.
            if (posts != null && posts.size() < pageSize) {
                noMoreData();
            }
            if (isPageLoadingAvailable()) {
                pageLoadingSuccess();
            }
            if (listAdapter.isEmpty()) {
                subListEmptyView.onEmpty();
            }else{
                // Once posts exist the empty footer is removed; removing the last post adds it
                // again.
                listView.removeFooterView(subListEmptyView);
            }
        }

        @Override
        public void onFailure(int statusCode, int error_code, String msg) {
            if (refreshView != null) {
                refreshView.stopRefresh();
                refreshView.stopLoadMore(false);
            }
            if (isPageLoadingAvailable()) {
                // Status codes below 200 lead to the network-error page state, all others to the
                // general error state.
                if (statusCode < 200) {
                    pageLoadingNetworkError();
                } else {
                    pageLoadingError();
                }
            } else {
                // Without the page-loading state, the failure message is shown as a toast instead.
                toastMessage(msg);
            }

            // The footer switches to its error state only when no posts are shown.
            if (listAdapter.isEmpty()) {
                subListEmptyView.onError();
            }
        }
    };


    /**
     * 接收网络变化事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangedEvent event) {
        // Reloads only when the network is available again, the fragment is not paused and the
        // page-loading state is available.
        if (event != null && !isPaused && event.isAvailable() && isPageLoadingAvailable()) {
            reload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioServicePlayCompletion event) {
        if (event != null && !isPaused && listAdapter != null) {
            // Each audio event updates the adapter's checked row; completion and data errors pass
            // 3, while prepared data passes 1.
            listAdapter.updateView(listAdapter.getCheckedItemPosition(), 3);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioServiceDataPreparedEvent event) {
        if (event != null && !isPaused && listAdapter != null) {
            listAdapter.updateView(listAdapter.getCheckedItemPosition(), 1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioServiceDataErrorEvent event) {
        if (event != null && !isPaused && listAdapter != null) {
            listAdapter.updateView(listAdapter.getCheckedItemPosition(), 3);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The empty view follows resume and pause only while the list is empty.
        if (subListEmptyView != null && listAdapter != null && listAdapter.isEmpty()) {
            subListEmptyView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (listAdapter != null) {
            // The adapter is stopped before super.onPause runs.
            listAdapter.onStop();
        }

        if (subListEmptyView != null && listAdapter != null && listAdapter.isEmpty()) {
            subListEmptyView.onPause();
        }

        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            // A post detail's result with a removed flag drops every post with that id; without an
            // id extra, -1 is used.
            if (requestCode == AuditionPostDetailFragment.REQUEST_CODE) {
                if (data.getBooleanExtra("post.removed", false)) {
                    int postId = data.getIntExtra("arg.id", -1);
                    Iterator<Post> iterator = postList.iterator();
                    while (iterator.hasNext()) {
                        Post post = iterator.next();
                        if (post.getId() == postId) {
                            iterator.remove();
                        }
                    }
                    listAdapter.notifyDataSetChanged();
                    // The footer is added back only if it was removed earlier, which shows as a
                    // footer count of 0.
                    if (listAdapter.isEmpty() && listView.getFooterViewsCount() == 0) {
                        listView.addFooterView(subListEmptyView);
                        subListEmptyView.onEmpty();
                    }
                } else {
                    // Without the removed flag, the returned JSON is parsed into a Post and passed
                    // to the adapter's updateView; an absent or empty extra is ignored.
                    String postJson = data.getStringExtra("post.result");
                    if (!TextUtils.isEmpty(postJson)) {
                        Post post = JSON.parseObject(postJson, Post.class);
                        listAdapter.updateView(post);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Dropping pending delayed messages keeps a queued request from firing after destroy.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if (listAdapter != null) {
            listAdapter.release();
        }
        // The static cache is cleared only if it points here, so a newer fragment created for
        // another user stays cached.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public String getDescription() {
        return "user_post_list";
    }
}
