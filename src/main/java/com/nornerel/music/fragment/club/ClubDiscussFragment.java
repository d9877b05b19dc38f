/*
 * Shows a club's posts as a paged list with pull-to-refresh and load-more, fed by Club.getClubPost
 * through one reused subscriber. Both gestures post delayed Handler messages: a refresh resets the
 * page counter to 1, while load-more keeps it. On success the subscriber replaces or appends
 * posts, advances the page, switches between the list and the empty view, and marks the list
 * complete when a short page arrives. The hasLoaded flag, shared by initWidgets, the pageLoading
 * methods and isPageLoadingAvailable, decides whether the loading page is still in use. EventBus
 * events, registered in layoutInit and unregistered in onDetach, either update the checked item's
 * play state or set needRefresh, which onResume turns into a refresh.
 */
package com.nornerel.music.fragment.club;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.R;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.ListPost;
import com.nornerel.music.beans.Post;
import com.nornerel.music.beans.PostInfo;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.common.HotEvent;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Club;
import com.nornerel.music.event.AudioServiceDataErrorEvent;
import com.nornerel.music.event.AudioServiceDataPreparedEvent;
import com.nornerel.music.event.AudioServicePlayCompletion;
import com.nornerel.music.event.CreateClubTaskSuccessEvent;
import com.nornerel.music.event.NetworkChangedEvent;
import com.nornerel.music.event.PublishClubPostSuccessEvent;
import com.nornerel.music.fragment.post.AuditionPostDetailFragment;
import com.nornerel.music.fragment.user.adapter.UserPostListAdapter;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.HotEventUtil;
import com.nornerel.music.util.Logger;
import com.nornerel.music.view.LoadingPage;
import com.nornerel.music.widget.refreshview.XRefreshView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Des: 小组讨论区页面
 */
public class ClubDiscussFragment extends AbsFragment {
    /**
     * Bundle key for the club id; parserParams reads it with a default of 0.
     */
    public static final String ARGS_ID = "args.club_id";
    /**
     * Message codes handled by mHandler, one for each gesture.
     */
    private static final int MSG_REFRESH_DELAY = 1;
    private static final int MSG_LOAD_MORE_DELAY = 2;
    @BindView(R.id.yi_reuse_switcher)
    ViewSwitcher viewSwitcher;
    @BindView(R.id.yi_loading_page)
    LoadingPage loadingPage;
    @BindView(R.id.yi_refresh_view)
    XRefreshView refreshView;
    @BindView(R.id.yi_list)
    ListView listView;
    @BindView(R.id.empty_view)
    View emptyView;
    /**
     * Stays 0 when parserParams gets a null bundle or no ARGS_ID entry.
     */
    private int clubId;
    private UserPostListAdapter listAdapter;
    /**
     * The adapter is built on this same list instance, so changes to it show up once
     * notifyDataSetChanged is called.
     */
    private List<Post> postList = new ArrayList<>();
    /**
     * Next page to request; it starts at 1, goes up by one after each successful response and is
     * set back to 1 by a refresh.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Set true by pageLoadingSuccess; from then on isPageLoadingAvailable returns false, so later
     * errors only toast instead of bringing back the loading page.
     */
    private boolean hasLoaded = false;
    /**
     * Set by publish and create-task events and consumed in onResume.
     */
    private boolean needRefresh = false;
    /**
     * Shared by the first load, refresh and load-more requests; see
     * getClubPostListRequestSubscriber.
     */
    private RequestSubscriber<RequestResult<List<PostInfo>>> clubPostListRequestSubscriber;

    @Override
    protected int getContentView() {
        return R.layout.fragment_club_discuss;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void parserParams(Bundle bundle) {
        super.parserParams(bundle);
        if (bundle == null) {
            return;
        }
        clubId = bundle.getInt(ARGS_ID, 0);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // When views are rebuilt after data has already loaded, skip straight to the content
        // instead of showing the loading page again.
        if (hasLoaded) {
            pageLoadingSuccess();
        }
        if (refreshView != null) {
            refreshView.restoreLastRefreshTime(System.currentTimeMillis());
            refreshView.setPullRefreshEnable(true);
            refreshView.setPullLoadEnable(true);
            refreshView.enablePullUpWhenLoadCompleted(false);
            refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
                @Override
                public void onRefresh() {
                    super.onRefresh();
                    // The request is not sent here; after 1000 ms mHandler resets page to 1 and
                    // fetches.
                    mHandler.sendEmptyMessageDelayed(MSG_REFRESH_DELAY, 1000);
                }

                @Override
                public void onLoadMore(boolean isSilence) {
                    super.onLoadMore(isSilence);
                    mHandler.sendEmptyMessageDelayed(MSG_LOAD_MORE_DELAY, 1000);
                }
            });
        }
        listAdapter = new UserPostListAdapter(getContext(), postList,
                R.layout.layout_my_post_list_item);
        if (listView != null) {
            listView.setAdapter(listAdapter);
        }
        if (loadingPage != null) {
            loadingPage.setPageLoadingListener(this);
        }
    }

    @Override
    public void requestData() {
        super.requestData();
        // Requests the current page, which is 1 on a first load.
        Club.getClubPost(clubId, page, pageSize, getClubPostListRequestSubscriber());
    }

    /**
     * Reuses the cached subscriber, and creates a new one only when none exists yet or the
     * previous one is unsubscribed.
     */
    private RequestSubscriber<RequestResult<List<PostInfo>>> getClubPostListRequestSubscriber() {
        if (clubPostListRequestSubscriber == null || clubPostListRequestSubscriber
                .isUnsubscribed()) {
            clubPostListRequestSubscriber = new RequestSubscriber<RequestResult<List<PostInfo>>>() {
                @Override
                public void onComplete(RequestResult<List<PostInfo>> result) {
                    /**当前Fragment已经与Activity解绑的情况下不处理*/
                    if (isDetached()) {
                        return;
                    }
                    // A response counts as a success only with code 0 and non-null data; anything
                    // else is passed to onError wrapped in an ApiException, even when result
                    // itself is null.
                    if (result != null && result.getCode() == 0 && result.getData() != null) {
                        // A page value of 1 or less means a first load or refresh, so the old
                        // posts are replaced rather than appended to.
                        if (page <= 1) {
                            postList.clear();
                        }
                        // The first argument is 0 for a first page and the current list size
                        // otherwise, e.g. 10 when the second page of 10 is appended.
                        postList.addAll(ListPost.parsePostInfoList(page <= 1 ? 0 : postList.size(),
                                result.getData()));
                        listAdapter.notifyDataSetChanged();
                        // Advanced even when the page came back empty.
                        page++;
                        // With nothing to show, both gestures are disabled and the empty view
                        // replaces the list.
                        if (postList.isEmpty()) {
                            refreshView.setPullRefreshEnable(false);
                            refreshView.setPullLoadEnable(false);
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            refreshView.setPullRefreshEnable(true);
                            refreshView.setPullLoadEnable(true);
                            listView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }
                        // A page shorter than pageSize ends paging: with pageSize 10, 7 items
                        // gives 7 % 10 = 7 > 0, so complete; 10 items gives 0, so more can load; 0
                        // items is complete.
                        refreshView.setLoadComplete(result.getData().isEmpty() || result.getData()
                                .size() % pageSize > 0);
                        // Only the first successful load switches away from the loading page.
                        if (isPageLoadingAvailable()) {
                            pageLoadingSuccess();
                        }
                    } else {
                        onError(new ApiException(result));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // Always toasts; the error page appears only while the first load has not
                    // succeeded yet.
                    Logger.i("ClubDiscussFragment", e.getMessage());
                    toastMessage(e.getMessage());
                    if (isPageLoadingAvailable()) {
                        pageLoadingError();
                    }
                }

                @Override
                public void onBefore() {
                }

                @Override
                public void onAfter() {
                    // Stops both indicators, since this subscriber serves refresh and load-more
                    // alike.
                    refreshViewStop();
                }
            };
        }
        return clubPostListRequestSubscriber;
    }

    private void refreshViewStop() {
        if (refreshView == null) {
            return;
        }
        refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        refreshView.stopRefresh();
        refreshView.stopLoadMore();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioServicePlayCompletion completion) {
        if (completion == null || listAdapter == null) {
            return;
        }
        // The completion and error handlers both pass state 3 for the checked item; the prepared
        // handler passes 1.
        listAdapter.updateView(listAdapter.getCheckedItemPosition(), 3);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioServiceDataPreparedEvent prepared) {
        if (prepared == null || listAdapter == null) {
            return;
        }
        listAdapter.updateView(listAdapter.getCheckedItemPosition(), 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioServiceDataErrorEvent error) {
        if (error == null || listAdapter == null) {
            return;
        }
        listAdapter.updateView(listAdapter.getCheckedItemPosition(), 3);
    }

    @Override
    protected boolean isPageLoadingAvailable() {
        // The loading page is used only until the first successful load.
        return !hasLoaded;
    }

    @Override
    public void pageLoadingSuccess() {
        if (loadingPage == null) {
            return;
        }
        loadingPage.loadingSuccess();
        // showNext runs only while the loading page is current, so a repeated call cannot cycle
        // the switcher back to it.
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
        // Mirror of pageLoadingSuccess: go back only when the content is showing.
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

    @Override
    public String getDescription() {
        return "group_post_list";
    }

    /**
     * Runs the delayed gesture requests: a refresh resets page to 1 before fetching, while
     * load-more uses the page as last advanced by a success.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_DELAY:
                    page = 1;
                    Club.getClubPost(clubId, page, pageSize, getClubPostListRequestSubscriber());
                    break;
                case MSG_LOAD_MORE_DELAY:
                    Club.getClubPost(clubId, page, pageSize, getClubPostListRequestSubscriber());
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangedEvent event) {
        if (event == null) {
            return;
        }
        // Retries only when the network comes back before any load has succeeded.
        if (event.isAvailable() && isPageLoadingAvailable()) {
            reload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PublishClubPostSuccessEvent publishSuccess) {
        if (publishSuccess == null) {
            return;
        }
        Logger.i("ClubDiscussFragment", "收到发帖成功通知");
        // Only sets a flag; the refresh itself waits for onResume.
        needRefresh = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CreateClubTaskSuccessEvent createSuccess) {
        if (createSuccess == null) {
            return;
        }
        Logger.i("ClubDiscussFragment", "收到添加任务成功通知");
        needRefresh = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, confirms the hot event found for this club, if there is
        // one.
        HotEvent hotEvent = HotEventUtil.getHotEvent(getContext(), 30,
                clubId);
        if (hotEvent != null) {
            HotEventUtil.confirmHotEvent(getContext(), hotEvent);
        }
        if (needRefresh) {
            if (refreshView != null) {
                refreshView.startRefresh();
            }
            // Cleared even when refreshView is null, so a refresh flagged before the views exist
            // is dropped.
            needRefresh = false;
        }
    }

    @Override
    public void onPause() {
        if (listAdapter != null) {
            listAdapter.onStop();
        }
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start: clears the title bar's menu items, then adds the write icon under
        // android.R.id.button2.
        setTitle("帖子列表");
        getTitleBar().getMenuItemContainer().removeAllViews();
        getTitleBar().addIcon(R.mipmap.navbar_write, android.R.id.button2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without an Intent are ignored.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // A result for AuditionPostDetailFragment.REQUEST_CODE either marks a post as removed or
        // carries the updated post as JSON.
        if (requestCode == AuditionPostDetailFragment.REQUEST_CODE) {
            boolean isRemove = data.getBooleanExtra("post.removed", false);
            if (!isRemove) {
                String postResult = data.getStringExtra("post.result");
                if (!TextUtils.isEmpty(postResult)) {
                    Post post = JSON.parseObject(postResult, Post.class);
                    listAdapter.updateView(post);
                }
            } else {
                // A missing id gives -1; every post with a matching id is removed, through the
                // iterator so removal during traversal is allowed.
                int removePostId = data.getIntExtra("arg.id", -1);
                Iterator<Post> iterator = postList.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getId() == removePostId) {
                        iterator.remove();
                    }
                }
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDetach() {
        // Stops events, cancels pending delayed requests so none fire after detach, and
        // unsubscribes the in-flight request.
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
        SubscriberUtils.unSubscriber(clubPostListRequestSubscriber);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        if (listAdapter != null) {
            listAdapter.release();
        }
        super.onDestroy();
    }
}
