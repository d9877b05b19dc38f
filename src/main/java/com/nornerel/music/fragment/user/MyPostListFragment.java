/*
 * Shows the logged-in user's posts in a paged list with pull-to-refresh and pull-up load-more.
 * requestData resets paging and fetches the first page. Both pull gestures post a message to
 * mHandler that fires after 1000 ms; it then either reruns requestData or counts a load-more and
 * fetches the current page. The single callback myPostListRequestHandler serves both paths: it
 * replaces or appends posts, advances page and marks loading complete on a short page. Audio and
 * network events are received only between onResume and onPause, and finish reports how many posts
 * the adapter deleted.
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
import com.nornerel.music.beans.ListPost;
import com.nornerel.music.beans.Post;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.event.AudioServiceDataErrorEvent;
import com.nornerel.music.event.AudioServiceDataPreparedEvent;
import com.nornerel.music.event.AudioServicePlayCompletion;
import com.nornerel.music.event.MyPostCountChangedEvent;
import com.nornerel.music.event.NetworkChangedEvent;
import com.nornerel.music.fragment.user.adapter.UserPostListAdapter;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.widget.refreshview.XRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的帖子
 */

public class MyPostListFragment extends AbsFragment implements  XRefreshView.XRefreshViewListener {
    /**
     * Changed in place by the request callback, followed each time by notifyDataSetChanged on the
     * adapter built from it.
     */
    private List<Post> postList = new ArrayList<>();
    /**
     * Next page to request, starting at 1; it rises only after a successful parse, so a failed
     * load-more asks for the same page again.
     */
    private int page = 1;
    private int pageSize = 10;
    private static final int MSG_REFRESH_DELAY = 1;
    private static final int MSG_LOAD_MORE_DELAY = 2;
    /**
     * Counts load-more requests since the last full refresh, so an empty reply ends loading only
     * when it answers a load-more and not the first page.
     */
    private int loadMoreTimes = 0;

    /**
     * Opens this screen through UIHelper with the action bar, single-instance mode, preparatory
     * page loading and swipe-back all switched on.
     */
    public static void launch(Context context){
        FragmentParameter parameter = new FragmentParameter(MyPostListFragment.class);
        parameter.setActionBarVisible(true);
        parameter.setSingleInstance(true);
        parameter.setPrepareLoading(true);
        parameter.setEnableSwipeBack(true);
        UIHelper.jumpFragment(context, parameter);
    }

    @BindView(R.id.yi_refresh_view)
    XRefreshView refreshView;
    @BindView(R.id.yi_list)
    ListView listView;
    private UserPostListAdapter listAdapter;
    @Override
    protected int getContentView() {
        return R.layout.fragment_common_list;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setHomeAsUpEnabled(true);
        setTitle("我的帖子");
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // Seeds the header's last-refresh time with the current time before any request has run.
        refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.enablePullUpWhenLoadCompleted(false);
        refreshView.setXRefreshViewListener(this);
        listAdapter = new UserPostListAdapter(getContext(), postList, R.layout.layout_my_post_list_item, false, true, true);
        listView.setAdapter(listAdapter);
        setPageLoadingListener(this);
    }

    @Override
    public void requestData() {
        super.requestData();
        loadMoreTimes = 0;
        page = 1;
        // Always restarts at page 1 with the counter cleared; the user id is narrowed to int, so
        // only its low 32 bits are sent.
        Request_ykb.getUserPostList((int)LoginCache.getInstance().getLoginUserId(), page, pageSize, myPostListRequestHandler);
    }

    private RequestHandler myPostListRequestHandler = new RequestHandler() {
        @Override
        public void onSuccess(BaseResponse response) {
            if(null==response){
                return;
            }
            refreshView.restoreLastRefreshTime(System.currentTimeMillis());
            // For later pages the number of posts already shown goes in as the first argument,
            // otherwise 0; for example, with 10 posts loaded and page 2, it passes 10.
            List<Post> list = ListPost.parseBean(page>1?postList.size():0,response.getData());
            if(null==list){
                return;
            }
            // A page-1 reply replaces the list, which is what makes pull-to-refresh drop stale
            // rows.
            if (page == 1) {
                postList.clear();
            }
            postList.addAll(list);
            listAdapter.notifyDataSetChanged();
            if (null != refreshView) {
                refreshView.stopRefresh();
                refreshView.stopLoadMore();
            }
            page++;
            // Loading ends when the reply is not a whole multiple of pageSize (7 % 10 = 7) or is
            // empty after a load-more; a reply of exactly 10 keeps load-more enabled.
            if(null!=list&&(list.size() % pageSize > 0 || (list.size() == 0 && loadMoreTimes > 0))){
                refreshView.stopLoadMore(false);
                refreshView.setLoadComplete(true);
            }
            if(isPageLoadingAvailable()){
                pageLoadingSuccess();
            }
        }

        @Override
        public void onFailure(int statusCode, int errorCode, String msg) {
            if(null!=refreshView){
                refreshView.stopRefresh();
                refreshView.stopLoadMore(false);
            }
            if(isPageLoadingAvailable()){
                // A status below 200 shows the network-error state and any other status shows the
                // general error state; if page loading isn't available the server message is
                // toasted instead.
                if(statusCode < 200){
                    pageLoadingNetworkError();
                }else{
                    pageLoadingError();
                }
            }else {
                toastMessage(msg);
            }
        }
    };

    @Override
    public void onRefresh() {
        if(null!=listView){
            // Clears the checked row and calls the adapter's onPause before the reload is
            // scheduled.
            listView.setItemChecked(-1, true);
        }
        if(null!=listAdapter){
            listAdapter.onPause();
        }
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_DELAY, 1000);
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void onRelease(float direction) {
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        mHandler.sendEmptyMessageDelayed(MSG_LOAD_MORE_DELAY, 1000);
    }

    /**
     * Uses the no-argument constructor, so messages run on the looper of the thread that created
     * the fragment; both delayed gestures end up here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_DELAY: {
                    requestData();
                    break;
                }
                case MSG_LOAD_MORE_DELAY: {
                    // The counter is raised before the request so that the callback's end-of-data
                    // test sees this load-more.
                    loadMoreTimes++;
                    // Requests the current value of page, which the last successful reply already
                    // advanced.
                    Request_ykb.getUserPostList((int)LoginCache.getInstance().getLoginUserId(), page, pageSize, myPostListRequestHandler);
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangedEvent event) {
        // When the network comes back, the page reloads only while the page-loading state is
        // available.
        if (null != event && event.isAvailable()) {
            if(isPageLoadingAvailable()) {
                this.reload();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioServicePlayCompletion event) {
        if (null != event && null!=listAdapter) {
            // Playback completion and data errors both send state 3 to the adapter for the checked
            // position, while data-prepared sends 1.
            listAdapter.updateView(listAdapter.getCheckedItemPosition(), 3);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioServiceDataPreparedEvent event) {
        if (null != event && null!=listAdapter) {
            listAdapter.updateView(listAdapter.getCheckedItemPosition(), 1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioServiceDataErrorEvent event) {
        if (null != event && null!=listAdapter) {
            listAdapter.updateView(listAdapter.getCheckedItemPosition(), 3);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here and unregistration in onPause keep the pair balanced; EventBus throws
        // if the same subscriber registers twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        if(null!=listAdapter){
            listAdapter.onStop();
        }
        EventBus.getDefault().unregister(this);;
        super.onPause();
    }

    @Override
    public void finish() {
        // Other listeners are told of deletions only when at least one post was removed on this
        // screen.
        if(null!=listAdapter&&0!=listAdapter.getDeleteCount()){
            EventBus.getDefault().post(new MyPostCountChangedEvent(listAdapter.getDeleteCount()));
        }
        super.finish();
    }

    @Override
    public void onDestroy() {
        // Drops pending delayed refresh or load-more messages so that no request starts after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        if(null!=listAdapter){
            listAdapter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK && null!=data){
            // A successful result carries the edited post as JSON under "post.result"; it is
            // parsed with fastjson and handed to the adapter.
            String json = data.getStringExtra("post.result");
            if(!TextUtils.isEmpty(json)){
                Post post = JSON.parseObject(json, Post.class);
                listAdapter.updateView(post);
            }
        }
    }

    @Override
    public String getDescription() {
        return "mine_post";
    }
}
