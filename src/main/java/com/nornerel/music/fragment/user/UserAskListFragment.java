/*
 * Shows one user's asks as a paged list that reloads on pull-down and appends on pull-up. launch
 * puts the user id into the fragment arguments, and parserParams reads it back. requestData and
 * the refresh listener then ask User for the page held in the shared page field, with pageSize
 * rows each time. Every request reports to one reused subscriber, whose onComplete turns each
 * PostInfo into a NormalPost in postList, advances page and tells the refresh view whether more
 * rows remain. onActivityResult keeps rows in step with edits made on another screen, and a
 * network-available event reloads while the page-loading view is still available.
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
import com.nornerel.music.beans.NormalPost;
import com.nornerel.music.beans.PostInfo;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.User;
import com.nornerel.music.event.NetworkChangedEvent;
import com.nornerel.music.fragment.user.adapter.UserAskAdapter;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.widget.refreshview.XRefreshView;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserAskListFragment extends AbsFragment{

    /**
     * Bundle key that launch writes and parserParams reads; both sides must use this same string.
     */
    private static final String ARGS_ID = "args.user_id";

    /**
     * Builds the FragmentParameter for this screen and opens it through UIHelper; the user id is
     * the only argument, and the flags turn on the action bar, single instance, the page-loading
     * view and swipe-back.
     */
    public static void launch(Context context, int userId) {
        FragmentParameter fragmentParameter = new FragmentParameter(UserAskListFragment.class);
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
     * The same list object is handed to UserAskAdapter, so it is changed in place and never
     * reassigned, and each change must be followed by notifyDataSetChanged.
     */
    private List<NormalPost> postList = new ArrayList<>();

    private UserAskAdapter listAdapter;
    /**
     * Next page to request, starting at 1; onRefresh sets it back to 1, and each successful reply
     * that carries data raises it by one.
     */
    private int page = 1;
    /**
     * Rows asked for per request; a reply shorter than this marks the list as fully loaded.
     */
    private int pageSize = 20;
    private int userId;
    /**
     * One subscriber shared by the first load, refresh and load-more; see getRequestSubscriber.
     */
    private RequestSubscriber<RequestResult<List<PostInfo>>> requestSubscriber;

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setHomeAsUpEnabled(true);
        setTitle("提问咨询");
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_common_list;
    }


    @Override
    protected void parserParams(Bundle bundle){
        super.parserParams(bundle);
        userId = bundle.getInt(ARGS_ID);
    }

    /**
     * First load through the page-loading flow, using whatever page currently holds.
     */
    @Override
    public void requestData() {
        super.requestData();
        User.getTargetUserAskList(userId, page, pageSize, getRequestSubscriber());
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
                super.onRefresh();
                // A refresh restarts at page 1 and clears the end-of-data flag so load-more works
                // again; onComplete drops the old rows when that page arrives.
                page = 1;
                refreshView.setLoadComplete(false);
                User.getTargetUserAskListDelay(userId, page, pageSize, getRequestSubscriber());
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // Load-more sends the current page, which onComplete already moved past the last
                // page shown.
                User.getTargetUserAskListDelay(userId, page, pageSize, getRequestSubscriber());
            }
        });

        listAdapter = new UserAskAdapter(getContext(), postList, R.layout.layout_user_home_ask_hot_item, false);
        listView.setAdapter(listAdapter);

        setPageLoadingListener(this);
    }

    /**
     * Hands back the cached subscriber and builds a new one only when none exists or the previous
     * one reports isUnsubscribed, so onDestroy can cancel whichever is current.
     */
    private RequestSubscriber<RequestResult<List<PostInfo>>> getRequestSubscriber(){
        if(requestSubscriber == null || requestSubscriber.isUnsubscribed()){
            requestSubscriber = new RequestSubscriber<RequestResult<List<PostInfo>>>() {
                @Override
                public void onComplete(RequestResult<List<PostInfo>> data) {
                    // Only code 0 counts as success; a null result or any other code goes to
                    // onError wrapped in an ApiException.
                    if (data != null && data.getCode() == 0) {
                        // Page 1 means a first load or a refresh, so the old rows are dropped
                        // before the new ones are added; later pages append.
                        if(page == 1){
                            postList.clear();
                        }
                        if(data.getData() != null){
                            for (PostInfo postInfo : data.getData()) {
                                postList.add(NormalPost.parseBean(postInfo));
                            }
                            // Example: with pageSize 20, a reply of 13 rows marks the end of the
                            // data, while a reply of exactly 20 keeps load-more on, and the next
                            // pull-up asks for the following page.
                            if (data.getData().size() < pageSize) {
                                refreshView.setLoadComplete(true);
                            } else {
                                refreshView.setLoadComplete(false);
                            }
                            // Advanced only when the reply carried data, so a null payload makes
                            // the next load-more ask for the same page again.
                            page++;
                        }
                        listAdapter.notifyDataSetChanged();
                        // pageLoadingSuccess is called only while the page-loading view is still
                        // available.
                        if(isPageLoadingAvailable()) {
                            pageLoadingSuccess();
                        }
                        // Both the refresh and the load-more animations are stopped, whichever one
                        // started the request.
                        refreshViewStop();
                    } else {
                        onError(new ApiException(data));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    refreshViewStop();
                    // Code 5 shows the general page-loading error, and every other code shows the
                    // network-error state; the message is toasted in both cases.
                    if(e.getCode() != 5){
                        pageLoadingNetworkError();
                    }else{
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
     * Stamps the current time as the last refresh and stops both animations; the null check covers
     * callbacks that arrive after unbind has cleared the view field.
     */
    private void refreshViewStop() {
        if(refreshView == null){
            return;
        }
        refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        refreshView.stopRefresh();
        refreshView.stopLoadMore();
    }

    /**
     * Retries when the network becomes available, but only while the page-loading view is
     * available, so a list already on screen is not reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangedEvent networkChangedEvent) {
        if (networkChangedEvent != null && networkChangedEvent.isAvailable() && isPageLoadingAvailable()) {
            reload();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment receives events only between onResume and onPause, so events posted while
        // it is paused are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Cancels any request still running so that its callbacks do not reach a destroyed
        // fragment.
        SubscriberUtils.unSubscriber(requestSubscriber);
        super.onDestroy();
    }

    /**
     * Looks for the row whose id matches the PostInfo JSON under "post.result" and replaces it in
     * place with a freshly parsed NormalPost, stopping at the first match; if no id matches, the
     * list is left as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode== Activity.RESULT_OK && data != null) {
            String resultStr = data.getStringExtra("post.result");
            if(!TextUtils.isEmpty(resultStr)){
                PostInfo postInfo = JSON.parseObject(resultStr, PostInfo.class);
                for (ListIterator<NormalPost> iterator = postList.listIterator(); iterator.hasNext(); ) {
                    NormalPost next = iterator.next();
                    if (postInfo.getId() == next.getId()) {
                        iterator.set(NormalPost.parseBean(postInfo));
                        listAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }
}
