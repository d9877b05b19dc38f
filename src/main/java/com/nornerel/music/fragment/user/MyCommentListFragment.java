/*
 * Shows the logged-in user's comments as a paged list with pull-to-refresh and pull-up loading. A
 * refresh or load-more gesture posts a delayed message to mHandler. The handler then either
 * restarts from page 1 through requestData or asks for the current page. Both paths report to one
 * response handler, which clears the list only for page 1, appends the parsed items and advances
 * the page counter. Audio playback events from the EventBus update the adapter's checked row, and
 * the bus registration is tied to onResume and onPause. On finish, the number of comments the
 * adapter deleted is posted so listeners can update a count.
 */
package com.nornerel.music.fragment.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ListView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.R;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.Comment;
import com.nornerel.music.beans.CommentCreator;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.event.AudioServiceDataErrorEvent;
import com.nornerel.music.event.AudioServiceDataPreparedEvent;
import com.nornerel.music.event.AudioServicePlayCompletion;
import com.nornerel.music.event.MyCommentCountChangedEvent;
import com.nornerel.music.event.NetworkChangedEvent;
import com.nornerel.music.fragment.comment.CommentDetailFragment;
import com.nornerel.music.fragment.user.adapter.UserCommentListAdapter;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.widget.refreshview.XRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCommentListFragment extends AbsFragment implements XRefreshView.XRefreshViewListener {

    /**
     * Message codes for mHandler; both are sent with a 1000 ms delay from the refresh view's
     * gesture callbacks.
     */
    private static final int MSG_REFRESH_DELAY = 1;
    private static final int MSG_LOAD_MORE_DELAY = 2;

    @BindView(R.id.yi_refresh_view)
    XRefreshView refreshView;
    @BindView(R.id.yi_list)
    ListView listView;

    private UserCommentListAdapter listAdapter;
    private List<CommentCreator> commentCreatorList = new ArrayList<>();
    /**
     * Next page to request; requestData sets it to 1 and each parsed reply increments it, so a
     * load-more asks for the page after the last one received.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Counts load-more gestures since the last requestData, so an empty reply can end loading only
     * when it answers a load-more and not the first load.
     */
    private int loadMoreTimes = 0;

    /**
     * Opens this fragment through UIHelper with the action bar, single-instance, prepare-loading
     * and swipe-back flags set.
     */
    public static void launch(Context context) {
        FragmentParameter fragmentParameter = new FragmentParameter(MyCommentListFragment.class);
        fragmentParameter.setActionBarVisible(true);
        fragmentParameter.setSingleInstance(true);
        fragmentParameter.setPrepareLoading(true);
        fragmentParameter.setEnableSwipeBack(true);

        UIHelper.jumpFragment(context, fragmentParameter);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_common_list;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle bundle) {
        super.layoutInit(inflater, bundle);
        setHomeAsUpEnabled(true);
        setTitle("我的评论");
    }

    /**
     * Resets both paging fields before asking for the first page, so the response handler treats
     * the reply as a fresh list and clears old rows.
     */
    @Override
    public void requestData() {
        super.requestData();

        loadMoreTimes = 0;
        page = 1;
        // The login user id is narrowed to int for the request.
        Request_ykb.getUserCommentList((int) LoginCache.getInstance().getLoginUserId(), page, pageSize, myCommentListRequestHandler);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();

        refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.enablePullUpWhenLoadCompleted(false);
        refreshView.setXRefreshViewListener(this);

        // The adapter shares commentCreatorList, so the response handler edits this list in place
        // and then calls notifyDataSetChanged.
        listAdapter = new UserCommentListAdapter(getContext(), commentCreatorList, R.layout.layout_my_comment_list_item, listView, true);
        listView.setAdapter(listAdapter);

        setPageLoadingListener(this);
    }

    @Override
    public void onRefresh() {
        // Clears the list's checked item and calls the adapter's onStop before reloading, the same
        // adapter call made in onPause.
        if (listView != null) {
            listView.setItemChecked(-1, true);
        }

        if (listAdapter != null) {
            listAdapter.onStop();
        }

        // The reload itself runs later, when the handler receives this message and calls
        // requestData.
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_DELAY, 1000);
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // Counted before the delayed request so the response handler can tell a load-more reply
        // from a first load.
        loadMoreTimes++;
        mHandler.sendEmptyMessageDelayed(MSG_LOAD_MORE_DELAY, 1000);
    }

    /**
     * Ends both the refresh and load-more animations without setting the load-complete flag; used
     * when no data was parsed and on failure.
     */
    private void stopRefreshing() {
        if (refreshView != null) {
            refreshView.stopRefresh();
            refreshView.stopLoadMore(false);
        }
    }

    private RequestHandler myCommentListRequestHandler = new RequestHandler() {
        @Override
        public void onSuccess(BaseResponse baseResponse) {
            // A null response or null parsed data stops the refresh view and returns before the
            // list or the page counter are changed.
            if (baseResponse == null) {
                stopRefreshing();
                return;
            }
            refreshView.restoreLastRefreshTime(System.currentTimeMillis());

            List<CommentCreator> data = JSON.parseArray(baseResponse.getData(), CommentCreator.class);
            if (data == null) {
                stopRefreshing();
                return;
            }
            // Only a first-page reply replaces the list; later pages are appended after the
            // existing rows.
            if (page == 1) {
                commentCreatorList.clear();
            }
            commentCreatorList.addAll(data);

            // Runs over the whole merged list, not just the new page, after every append.
            CommentCreator.updateIndex(commentCreatorList);

            listAdapter.notifyDataSetChanged();

            if (refreshView != null) {
                refreshView.stopRefresh();
                refreshView.stopLoadMore();
            }

            // Advanced only after a parsed reply, so a failed load-more asks for the same page
            // again.
            page++;

            // Ends loading when a page comes back short, or comes back empty after a load-more.
            // With pageSize 10, 7 items give 7 % 10 = 7 and end loading, and 10 items give 0 and
            // leave it open. An empty reply ends loading only when loadMoreTimes is above 0.
            if (refreshView != null && data != null && (data.size() % pageSize > 0 || (data.size() == 0 && loadMoreTimes > 0))) {
                refreshView.stopLoadMore(false);
                refreshView.setLoadComplete(true);
            }

            if (isPageLoadingAvailable()) {
                pageLoadingSuccess();
            }
        }

        @Override
        public void onFailure(int requestType, int errorCode, String errorMsg) {

            stopRefreshing();

            if (isPageLoadingAvailable()) {
                // Request types below 200 show the network error page, and others show the general
                // error page. While isPageLoadingAvailable is false, the error message is toasted
                // instead.
                if (requestType < 200) {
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
     * Runs the delayed requests from the refresh callbacks; onDestroy removes pending messages so
     * no request starts after the fragment is gone.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_REFRESH_DELAY:
                    requestData();
                    break;
                case MSG_LOAD_MORE_DELAY:

                    // Asks for the current page without resetting page or loadMoreTimes, so the
                    // reply is appended to the list.
                    Request_ykb.getUserCommentList((int) LoginCache.getInstance().getLoginUserId(), page, pageSize, myCommentListRequestHandler);

                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangedEvent event) {
        // Reloads on a network-available event only while isPageLoadingAvailable is true.
        if (event != null && event.isAvailable() && isPageLoadingAvailable()) {
            reload();
        }
    }

    /**
     * Playback completion and data error events both pass state 3 for the adapter's checked row,
     * while a prepared event passes 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioServicePlayCompletion event) {
        if (event != null) {
            if (listAdapter != null && listView != null) {
                listAdapter.updateView(listAdapter.getCheckedItemPosition(), 3);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioServiceDataPreparedEvent event) {
        if (event != null) {
            if (listAdapter != null && listView != null) {
                listAdapter.updateView(listAdapter.getCheckedItemPosition(), 1);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioServiceDataErrorEvent event) {
        if (event != null) {
            if (listAdapter != null && listView != null) {
                listAdapter.updateView(listAdapter.getCheckedItemPosition(), 3);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregister in onPause; EventBus throws if one subscriber is registered
        // twice, so the two calls must stay balanced.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        if (listAdapter != null) {
            listAdapter.onStop();
        }
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void finish() {
        // Posts the adapter's delete count only when it is nonzero, before the fragment closes.
        if (listAdapter != null && listAdapter.getDeleteCount() != 0) {
            EventBus.getDefault().post(new MyCommentCountChangedEvent(listAdapter.getDeleteCount()));
        }
        super.finish();
    }

    @Override
    public void onDestroy() {
        // Drops queued refresh and load-more messages before the adapter is released.
        mHandler.removeCallbacksAndMessages(null);
        if (listAdapter != null) {
            listAdapter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result that carries an intent is handled; a missing or empty result string
        // leaves the list unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                // edited comment returned
                case CommentDetailFragment.REQUEST_CODE:
                    String result = data.getStringExtra("args.result");

                    if (!TextUtils.isEmpty(result)) {
                        // The returned JSON is parsed as a Comment and handed to the adapter's
                        // updateView.
                        Comment updateComment = JSON.parseObject(result, Comment.class);
                        listAdapter.updateView(updateComment);
                    }

                    break;
            }
        }
    }

    @Override
    public String getDescription() {
        return "mine_comment";
    }
}
