/*
 * Lists one user's comments in pages, with pull-down refresh and pull-up load-more, and shows
 * audio-service events on the row the adapter marks as checked. The user id travels from launch
 * through the Bundle into parserParams. It sets the title and also the flag that tells the adapter
 * whether this is the logged-in user's own list. Requests for every page share one subscriber,
 * whose onComplete adds the CommentCreator items to commentCreatorList and advances page. Network
 * events reload while the page-loading view is available, and onPause and onDestroy stop and then
 * release the adapter.
 */
package com.nornerel.music.fragment.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ListView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.Comment;
import com.nornerel.music.beans.CommentCreator;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.User;
import com.nornerel.music.event.AudioServiceDataErrorEvent;
import com.nornerel.music.event.AudioServiceDataPreparedEvent;
import com.nornerel.music.event.AudioServicePlayCompletion;
import com.nornerel.music.event.NetworkChangedEvent;
import com.nornerel.music.fragment.comment.CommentDetailFragment;
import com.nornerel.music.fragment.user.adapter.UserCommentListAdapter;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.widget.refreshview.XRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCommentListFragment extends AbsFragment {
    /**
     * Bundle key that launch writes and parserParams reads.
     */
    private static final String ARGS_ID = "args.user_id";

    /**
     * Opens this screen through UIHelper with the user id as the only argument; the flags match
     * the ask list: action bar, single instance, page-loading view and swipe-back.
     */
    public static void launch(Context context, int userId) {
        FragmentParameter fragmentParameter = new FragmentParameter(UserCommentListFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_ID, userId);
        fragmentParameter.setParams(bundle);
        fragmentParameter.setActionBarVisible(true);
        fragmentParameter.setSingleInstance(true);
        fragmentParameter.setPrepareLoading(true);
        fragmentParameter.setEnableSwipeBack(true);

        UIHelper.jumpFragment(context, fragmentParameter);
    }

    @BindView(R.id.yi_refresh_view)
    XRefreshView refreshView;

    @BindView(R.id.yi_list)
    ListView listView;

    /**
     * The adapter holds this same list object, so it is changed in place and each change is
     * followed by notifyDataSetChanged.
     */
    private List<CommentCreator> commentCreatorList = new ArrayList<>();

    private UserCommentListAdapter listAdapter;
    /**
     * Next page to request; refresh sets it back to 1, and each successful reply with data raises
     * it by one.
     */
    private int page = 1;
    /**
     * A reply shorter than this marks the end of the data.
     */
    private int pageSize = 20;
    private int userId;
    /**
     * One subscriber shared by the first load, refresh and load-more; see getRequestSubscriber.
     */
    private RequestSubscriber<RequestResult<List<CommentCreator>>> requestSubscriber;

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setHomeAsUpEnabled(true);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_common_list;
    }


    @Override
    protected void parserParams(Bundle bundle) {
        super.parserParams(bundle);
        userId = bundle.getInt(ARGS_ID);
    }

    @Override
    public void requestData() {
        super.requestData();
        // First load, using the current value of page.
        User.getUserCommentList(userId, page, pageSize, getRequestSubscriber());
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();

        // The same logged-in-user test is passed to the adapter below, so the title and the
        // adapter's mode always agree.
        if(userId == LoginCache.getInstance().getLoginUserId()){
            setTitle("我的评论");
        }else {
            setTitle("评论");
        }

        refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.enablePullUpWhenLoadCompleted(false);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                super.onRefresh();
                // Refresh restarts at page 1; onComplete clears the list when that page comes
                // back.
                page = 1;
                User.getUserCommentListDelay(userId, page, pageSize, getRequestSubscriber());
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // Load-more sends the page that onComplete already advanced.
                User.getUserCommentListDelay(userId, page, pageSize, getRequestSubscriber());
            }
        });

        // The last argument is true only when the listed user is the logged-in user.
        listAdapter = new UserCommentListAdapter(getContext(), commentCreatorList,
                R.layout.layout_my_comment_list_item, listView, userId==LoginCache.getInstance().getLoginUserId());
        listView.setAdapter(listAdapter);

        setPageLoadingListener(this);
    }

    /**
     * Reuses the cached subscriber and builds a new one only when none exists or the old one
     * reports isUnsubscribed.
     */
    private RequestSubscriber<RequestResult<List<CommentCreator>>> getRequestSubscriber() {
        if (requestSubscriber == null || requestSubscriber.isUnsubscribed()) {
            requestSubscriber = new RequestSubscriber<RequestResult<List<CommentCreator>>>() {
                @Override
                public void onComplete(RequestResult<List<CommentCreator>> data) {
                    // Only code 0 is success; a null result or any other code is routed to
                    // onError.
                    if (data != null && data.getCode() == 0) {
                        // Page 1 is a first load or a refresh, so the earlier rows are replaced
                        // rather than appended to.
                        if (page == 1) {
                            commentCreatorList.clear();
                        }
                        if (data.getData() != null) {

                            // Items are added just as they were received, with no conversion and
                            // no duplicate check.
                            commentCreatorList.addAll(data.getData());
                            // Example: with pageSize 20, a reply of 7 items marks the end of the
                            // data; a full page of 20 leaves the flag unchanged here.
                            if (data.getData().size() < pageSize) {
                                refreshView.setLoadComplete(true);
                            }
                            // Advanced only when data was present, so a null payload makes the
                            // next load-more repeat the same page.
                            page++;
                        }
                        listAdapter.notifyDataSetChanged();
                        // pageLoadingSuccess is called only while the page-loading view is still
                        // available.
                        if (isPageLoadingAvailable()) {
                            pageLoadingSuccess();
                        }
                        // Stops both the refresh and the load-more animations.
                        refreshViewStop();
                    } else {
                        onError(new ApiException(data));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    refreshViewStop();
                    // Code 5 shows the general page-loading error, and any other code shows the
                    // network-error state; the message is toasted either way.
                    if (e.getCode() != 5) {
                        pageLoadingNetworkError();
                    } else {
                        pageLoadingError();
                    }
                    toastMessage(e.getMessage());
                }

                @Override
                public void onBefore() {
                }

                @Override
                public void onAfter() {
                }
            };
        }
        return requestSubscriber;
    }

    /**
     * Stamps the refresh time and ends both animations; it does nothing once the view field has
     * been cleared by unbind.
     */
    private void refreshViewStop() {
        if (refreshView == null) {
            return;
        }
        refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        refreshView.stopRefresh();
        refreshView.stopLoadMore();
    }

    /**
     * Reloads when the network becomes available, but only while the page-loading view is
     * available.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangedEvent networkChangedEvent) {
        if (networkChangedEvent != null && networkChangedEvent.isAvailable() && isPageLoadingAvailable()) {
            reload();
        }
    }

    /**
     * When playback completes, state 3 is passed to the adapter's checked row; each audio handler
     * skips the update if the adapter or the list view is not set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioServicePlayCompletion playCompletion) {
        if(playCompletion != null && listAdapter != null && listView != null) {
            listAdapter.updateView(listAdapter.getCheckedItemPosition(), 3);
        }
    }

    /**
     * Passes state 1 to the checked row once the audio data is prepared.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioServiceDataPreparedEvent playDataPrepared) {
        if(playDataPrepared != null && listAdapter != null && listView != null) {
            listAdapter.updateView(listAdapter.getCheckedItemPosition(), 1);
        }
    }

    /**
     * An audio data error is handled like a completion, and the checked row gets state 3.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioServiceDataErrorEvent dataErrorEvent){
        if(dataErrorEvent != null && listAdapter != null && listView != null) {
            listAdapter.updateView(listAdapter.getCheckedItemPosition(), 3);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Events arrive only between onResume and onPause.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        // Calls the adapter's onStop on every pause, and then leaves the EventBus so that no audio
        // or network event reaches a paused fragment.
        if(listAdapter != null){
            listAdapter.onStop();
        }
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Cancels the pending request first, and then releases the adapter if one was created.
        SubscriberUtils.unSubscriber(requestSubscriber);
        if(listAdapter != null){
            listAdapter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Only results for CommentDetailFragment.REQUEST_CODE are handled. The comment JSON under
            // "args.result" goes to the adapter so it can update its row.
            if (requestCode == CommentDetailFragment.REQUEST_CODE) {
                String comment = data.getStringExtra("args.result");
                if (!TextUtils.isEmpty(comment)) {
                    // The adapter decides which row the parsed Comment replaces.
                    Comment commentNew = JSON.parseObject(comment, Comment.class);
                    listAdapter.updateView(commentNew);
                }
            }
        }
    }
}
