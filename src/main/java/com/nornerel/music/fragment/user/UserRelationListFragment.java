/*
 * Shows a paged, searchable list of the users related to a given user, with the relation type
 * chosen at launch. parserParams checks the id and type, requestData resets page to 1, and
 * loadData picks the request by type. Pull gestures post handler messages that call loadData one
 * second later. One shared request handler clears or appends to userInfoList, advances page and
 * ends the refresh. Search keywords are kept and sent with every later request, and follow-change
 * events set a flag that starts a refresh on the next resume.
 */
package com.nornerel.music.fragment.user;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.UserInfoDetail;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.event.NetworkChangedEvent;
import com.nornerel.music.event.UserFollowDataChangedEvent;
import com.nornerel.music.fragment.user.adapter.UserRelationListAdapter;
import com.nornerel.music.model.user.UserItem;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.util.UserUtils;
import com.nornerel.music.view.SearchLabelView;
import com.nornerel.music.widget.SearchView;
import com.nornerel.music.widget.refreshview.XRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserRelationListFragment extends AbsFragment implements SearchView.SearchListener {

    /**
     * Only FOLLOWING and FOLLOWED pass parserParams; any other type reports a parameter error.
     */
    public static final int RELATION_TYPE_UNKNOWN = 0;
    public static final int RELATION_TYPE_FOLLOWING = 1;
    public static final int RELATION_TYPE_FOLLOWED = 2;

    public static final String ARGS_ID = "user.id";
    public static final String ARGS_TYPE = "user.relation.type";

    @BindView(R.id.yi_refresh_view)
    XRefreshView refreshView;
    @BindView(R.id.yi_list)
    ListView listView;
    @BindView(R.id.yi_search_view)
    SearchView searchView;

    private View headerView;
    /**
     * Stays null until the first search and is then sent unchanged with every request, including
     * pull-to-refresh.
     */
    private String keywords;
    private UserRelationListAdapter adapter;

    private int type;
    private int userId;
    private List<UserItem> userInfoList = new ArrayList<>();

    /**
     * Starts at 0, but requestData sets it to 1 before the first load.
     */
    private int page;
    private int pageSize = 20;

    /**
     * Set by UserFollowDataChangedEvent and consumed in onResume.
     */
    private boolean needRefreshView = false;

    @Override
    protected int getContentView() {
        return R.layout.fragment_layout_list_with_search;
    }

    public static void launchFollowingList(Context context, int userId) {
        launch(context, userId, RELATION_TYPE_FOLLOWING);
    }

    public static void launchFollowedList(Context context, int userId) {
        launch(context, userId, RELATION_TYPE_FOLLOWED);
    }

    private static void launch(Context context, int userId, int type) {
        FragmentParameter param = new FragmentParameter(UserRelationListFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_ID, userId);
        bundle.putInt(ARGS_TYPE, type);
        param.setParams(bundle);
        param.setActionBarVisible(true);
        param.setPrepareLoading(true);
        param.setEnableSwipeBack(true);
        UIHelper.jumpFragment(context, param);
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setHomeAsUpEnabled(true);
        // Registered here and unregistered only in onDestroy, so events also arrive while the
        // fragment is paused; the network handler checks isPaused itself.
        EventBus.getDefault().register(this);
    }

    @Override
    public void requestData() {
        super.requestData();
        page = 1;
        loadData();
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();

        // true only for a positive userId equal to the logged-in user's id; getDescription repeats
        // the same test.
        boolean isMine = false;

        if (userId > 0) {
            if (userId == LoginCache.getInstance().getLoginUserId()) {
                isMine = true;
            }
        }

        switch (type) {
            case RELATION_TYPE_FOLLOWED:
                if (isMine) {
                    setTitle("我的关注");
                } else {
                    setTitle("关注");
                }
                break;

            case RELATION_TYPE_FOLLOWING:
                if (isMine) {
                    setTitle("我的粉丝");
                } else {
                    setTitle("粉丝");
                }
                break;
        }

        refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.enablePullUpWhenLoadCompleted(false);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                // Both gestures post a message delayed by 1000 ms. handleMessage ignores msg.what
                // and calls loadData, so the only difference is that refresh resets page first.
                mHandler.sendEmptyMessageDelayed(MSG_REFRESH_DELAY, 1000);
            }

            @Override
            public void onLoadMore(boolean isSlience) {
                mHandler.sendEmptyMessageDelayed(MSG_LOAD_MORE_DELAY, 1000);
            }
        });

        headerView = LayoutInflater.from(getContext()).inflate(R.layout.widget_search_lable_view, null);
        // The header is as wide as the screen and 50 times the density tall; for example, density
        // 2.0 gives 100 px.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AppStructure.getInstance().getScreenWidth(), (int)
                (50 * AppStructure.getInstance().getScreenDensity()));
        headerView.setLayoutParams(params);
        // The header is added before setAdapter, which ListView on older platform versions
        // requires. It shifts every row position by one.
        listView.addHeaderView(headerView);

        adapter = new UserRelationListAdapter(getContext(), userInfoList, R.layout.layout_user_relation_item, isMine, type);
        listView.setAdapter(adapter);

        setPageLoadingListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the search label header, and tapping it shows and focuses the
                // search view.
                if (position == 0) {
                    searchView.setVisibility(View.VISIBLE);
                    searchView.focus();
                } else {
                    if (position < listView.getHeaderViewsCount()) {
                        return;
                    }
                    // With one header, position 3 maps to index 2 in userInfoList.
                    position = position - listView.getHeaderViewsCount();
                    UserItem user = userInfoList.get(position);
                    if (user != null) {
                        UserUtils.openUCenter(getContext(), user);
                    }
                }
            }
        });
        searchView.setSearchListener(this);
    }

    private void loadData() {
        // FOLLOWING calls searchFollowerUserList and FOLLOWED calls searchFollowingdUserList; any
        // other type sends no request.
        switch (type) {
            case RELATION_TYPE_FOLLOWING:
                Request_ykb.searchFollowerUserList(keywords, String.valueOf(userId), String.valueOf(page), String.valueOf(pageSize),
                        relationUserRequestHandler);
                break;

            case RELATION_TYPE_FOLLOWED:
                Request_ykb.searchFollowingdUserList(keywords, String.valueOf(userId), String.valueOf(page), String.valueOf(pageSize),
                        relationUserRequestHandler);
                break;
        }
    }

    @Override
    protected void parserParams(Bundle bundle) {
        super.parserParams(bundle);
        userId = bundle.getInt(ARGS_ID);
        type = bundle.getInt(ARGS_TYPE);
        // The error is reported for a non-positive id or an unrecognised type.
        if (userId <= 0 || (type != RELATION_TYPE_FOLLOWED && type != RELATION_TYPE_FOLLOWING)) {
            paramtersError("参数错误");
        }
    }

    private void refreshViewStop() {
        if (refreshView == null) {
            return;
        }
        refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        refreshView.stopRefresh();
        refreshView.stopLoadMore();
    }

    private static final int MSG_REFRESH_DELAY = 1;
    private static final int MSG_LOAD_MORE_DELAY = 2;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * loadData runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadData();
            super.handleMessage(msg);
        }
    };

    private RequestHandler relationUserRequestHandler = new RequestHandler() {
        @Override
        public void onSuccess(BaseResponse response) {
            // The response data string is parsed into UserInfoDetail beans, then converted to
            // UserItem before it is added.
            List<UserInfoDetail> userList = JSON.parseArray(response.getData(), UserInfoDetail.class);

            if (page == 1) {
                userInfoList.clear();
            }

            if (userList != null && !userList.isEmpty()) {
                userInfoList.addAll(UserItem.parseBeanList(userList));
                page++;
                // Load is complete when the page is not a multiple of pageSize; 13 items gives 13
                // % 20 = 13 and completes, while 20 gives 0 and keeps pull-up open.
                refreshView.setLoadComplete(userList.size() % pageSize > 0);
            } else {
                // An empty or unparsable page also ends paging, but page is not advanced.
                if (refreshView != null) {
                    refreshView.setLoadComplete(true);
                }
            }
            adapter.notifyDataSetChanged();

            refreshViewStop();

            // Before the first success the page-loading view is resolved; later loads, such as
            // searches, hide the lock loading that onStartSearch showed.
            if (isPageLoadingAvailable()) {
                pageLoadingSuccess();
            } else {
                hideLockLoading();
            }
        }

        @Override
        public void onFailure(int statusCode, int errorType, String error_msg) {
            refreshViewStop();

            if (isPageLoadingAvailable()) {
                // A status below 200 shows the network error page and any other status shows the
                // general error; after page loading is done, lock loading is hidden and the
                // message is toasted instead.
                if (statusCode < 200) {
                    pageLoadingNetworkError();
                } else {
                    pageLoadingError();
                }
            } else {
                hideLockLoading();
                toastMessage(error_msg);
            }
        }
    };

    /**
     * The header label mirrors the current keywords, and the method returns quietly when the label
     * view is not found.
     */
    private void setHeaderKeyword() {
        SearchLabelView labelView = (SearchLabelView) headerView.findViewById(R.id.widget_label_view);
        if (labelView == null) {
            return;
        }
        labelView.setText(keywords);
    }

    @Override
    public void onStartSearch(String keywords) {
        this.keywords = keywords;
        setHeaderKeyword();

        // Lock loading covers searches made after the initial page load; the request handler hides
        // it when the response arrives.
        if (!isPageLoadingAvailable()) {
            showLockLoading();
        }
        reload();
    }

    @Override
    public void onSearchCancel() {
        if (searchView != null) {
            setHeaderKeyword();
            searchView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefreshView && refreshView != null) {
            // The flag is cleared before startRefresh, so several follow events while away cause
            // one refresh.
            needRefreshView = false;
            refreshView.startRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangedEvent event) {
        if (event == null) {
            return;
        }

        // isPaused is checked here because registration stays active while paused.
        if (!isPaused && event.isAvailable() && isPageLoadingAvailable()) {
            reload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserFollowDataChangedEvent event) {
        if (event == null) {
            return;
        }

        if (isPageLoadingAvailable()) {
            needRefreshView = true;
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the pending request and drops queued delayed messages, so loadData cannot run
        // after destroy.
        relationUserRequestHandler.sendCancelMessage();
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public String getDescription() {
        boolean isMine = false;

        if (userId > 0) {
            if (userId == LoginCache.getInstance().getLoginUserId()) {
                isMine = true;
            }
        }

        // Returns a tag chosen by relation type and by whether the list is the logged-in user's
        // own; other types give an empty string.
        switch (type) {
            case RELATION_TYPE_FOLLOWING:
                return isMine ? "mine_following" : "user_following";

            case RELATION_TYPE_FOLLOWED:
                return isMine ? "mine_follower" : "user_follower";
        }
        return "";
    }
}
