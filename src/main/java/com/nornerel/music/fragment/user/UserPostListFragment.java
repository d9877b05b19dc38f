/*
 * Shows a paged list of one user's posts in a pull-to-refresh list and keeps the playing row in
 * step with audio service events. requestData loads the first page directly. A pull-down resets
 * page to 1 and a pull-up reuses the current page, and both go through the delayed request. Every
 * request shares one lazily rebuilt subscriber, whose onComplete clears or appends to postList,
 * advances page and stops the refresh view. Event bus registration lasts from onResume to onPause,
 * and onDestroy unsubscribes the request and releases the adapter.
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
import com.nornerel.music.beans.ListPost;
import com.nornerel.music.beans.Post;
import com.nornerel.music.beans.PostInfo;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.User;
import com.nornerel.music.event.AudioServiceDataErrorEvent;
import com.nornerel.music.event.AudioServiceDataPreparedEvent;
import com.nornerel.music.event.AudioServicePlayCompletion;
import com.nornerel.music.event.NetworkChangedEvent;
import com.nornerel.music.fragment.user.adapter.UserPostListAdapter;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.widget.refreshview.XRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserPostListFragment extends AbsFragment {

    /**
     * Bundle key that launch writes the user id under and parserParams reads it back from.
     */
    private static final String ARGS_ID = "args.user_id";

    @BindView(R.id.yi_refresh_view)
    XRefreshView refreshView;
    @BindView(R.id.yi_list)
    ListView listView;

    /**
     * A value of 0 or below selects the first title in initWidgets, while only exactly 0 sets the
     * adapter's last flag.
     */
    private int userId;
    /**
     * The adapter is given this same list, so the subscriber changes it in place and then calls
     * notifyDataSetChanged.
     */
    private List<Post> postList = new ArrayList<>();
    private UserPostListAdapter listAdapter;

    /**
     * Reused across requests until it is unsubscribed; see getRequestSubscriber.
     */
    private RequestSubscriber<RequestResult<List<PostInfo>>> requestSubscriber;

    /**
     * The next page to request, counted from 1. It advances only after a response that carries
     * data, so a pull-up after a failed response asks for the same page again.
     */
    private int page = 1;
    private int pageSize = 20;


    @Override
    protected int getContentView() {
        return R.layout.fragment_user_post_list;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setHomeAsUpEnabled(true);
    }

    public static void launch(Context context, int userId) {
        FragmentParameter param = new FragmentParameter(UserPostListFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_ID, userId);
        param.setParams(bundle);
        param.setActionBarVisible(true);
        // Single-instance mode is set for this screen, while the relation list launcher does not
        // set it.
        param.setSingleInstance(true);
        param.setPrepareLoading(true);
        param.setEnableSwipeBack(true);
        UIHelper.jumpFragment(context, param);
    }

    @Override
    protected void parserParams(Bundle bundle) {
        super.parserParams(bundle);
        // Bundle.getInt gives 0 when the key is absent, which falls into the non-positive branch
        // in initWidgets.
        userId = bundle.getInt(ARGS_ID);
    }

    @Override
    public void requestData() {
        super.requestData();

        // The first load uses the direct request, while the pull listeners below use the delayed
        // variant.
        User.getUserPostList(userId, page, pageSize, getRequestSubscriber());
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();

        if (userId <= 0) {
            setTitle("我的帖子");
        } else {
            setTitle("帖子");
        }

        refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.enablePullUpWhenLoadCompleted(false);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                super.onRefresh();

                // Resetting page makes onComplete clear postList before it adds the fresh first
                // page.
                page = 1;
                User.getUserPostListDelay(userId, page, pageSize, getRequestSubscriber());
            }

            @Override
            public void onLoadMore(boolean isSlience) {
                super.onLoadMore(isSlience);
                // page already points at the next unloaded page, because onComplete increments it
                // after each page that carries data.
                User.getUserPostListDelay(userId, page, pageSize, getRequestSubscriber());
            }
        });

        // The last argument is true only for userId exactly 0, unlike the title check, which also
        // covers negative ids.
        listAdapter = new UserPostListAdapter(getContext(), postList, R.layout.layout_user_post_list_item, true, true,
                userId == 0);
        listView.setAdapter(listAdapter);

        setPageLoadingListener(this);
    }

    /**
     * Returns the cached subscriber, or builds a new one when none exists or the last one was
     * unsubscribed, so consecutive requests share the same callbacks and the same page and list
     * state.
     */
    private RequestSubscriber<RequestResult<List<PostInfo>>> getRequestSubscriber() {
        if (requestSubscriber == null || requestSubscriber.isUnsubscribed()) {
            requestSubscriber = new RequestSubscriber<RequestResult<List<PostInfo>>>() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onComplete(RequestResult<List<PostInfo>> result) {
                    // A null result or a nonzero code goes to onError and leaves the list
                    // untouched.
                    if (result == null || result.getCode() != 0) {
                        onError(new ApiException(result));
                        return;
                    }

                    // Here page is still the number of the page just received, because it is only
                    // incremented further down.
                    if (page == 1) {
                        postList.clear();
                    }

                    if (result.getData() != null) {
                        // The first argument is 0 for page 1 and the current list size otherwise;
                        // for example, after 20 loaded posts the second page is parsed with 20.
                        postList.addAll(ListPost.parsePostInfoList(page <= 1 ? 0 : postList.size(), result.getData()));
                        // A short page, such as 7 items with pageSize 20, marks loading complete.
                        // An exactly full page leaves pull-up open, so the next request may come
                        // back empty.
                        if (result.getData().size() < pageSize) {
                            refreshView.setLoadComplete(true);
                        }
                        page++;
                    }
                    listAdapter.notifyDataSetChanged();
                    if (isPageLoadingAvailable()) {
                        pageLoadingSuccess();
                    }

                    refreshViewStop();
                }

                @Override
                public void onError(ApiException e) {
                    refreshViewStop();
                    // Code 5 shows the general loading error and any other code shows the network
                    // error page; the message is toasted in both cases.
                    if (e.getCode() != 5) {
                        pageLoadingNetworkError();
                    } else {
                        pageLoadingError();
                    }
                    toastMessage(e.getMessage());
                }

                @Override
                public void onAfter() {

                }
            };
        }
        return requestSubscriber;
    }

    private void refreshViewStop() {
        // unbind sets refreshView to null, so a response that arrives after the views are cleared
        // returns here.
        if (refreshView == null) {
            return;
        }
        refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        refreshView.stopRefresh();
        refreshView.stopLoadMore();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangedEvent event) {
        if (event == null) {
            return;
        }

        // Reloads only when the connection is reported available and isPageLoadingAvailable still
        // holds.
        if (event.isAvailable() && isPageLoadingAvailable()) {
            reload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioServicePlayCompletion event) {
        if (event == null || listAdapter == null) {
            return;
        }

        // The checked row gets state 3 on playback completion and on data error, and state 1 when
        // data is prepared.
        listAdapter.updateView(listAdapter.getCheckedItemPosition(), 3);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioServiceDataPreparedEvent event) {
        if (event == null || listAdapter == null) {
            return;
        }

        listAdapter.updateView(listAdapter.getCheckedItemPosition(), 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioServiceDataErrorEvent event) {
        if (event == null || listAdapter == null) {
            return;
        }

        listAdapter.updateView(listAdapter.getCheckedItemPosition(), 3);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so audio and network events reach this fragment
        // only while it is resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        if (listAdapter != null) {
            // The adapter is stopped before unregistering, and super.onPause runs last.
            listAdapter.onStop();
        }
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unsubscribing first keeps late callbacks from touching the list after the adapter is
        // released.
        SubscriberUtils.unSubscriber(requestSubscriber);
        if (listAdapter != null) {
            listAdapter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with a non-empty "post.result" extra is used; its JSON is parsed into
        // a Post and handed to the adapter to update the matching row.
        if (resultCode == Activity.RESULT_OK && data != null) {
            String resultString = data.getStringExtra("post.result");
            if (!TextUtils.isEmpty(resultString)) {
                Post post = JSON.parseObject(resultString, Post.class);
                listAdapter.updateView(post);
            }
        }
    }
}
