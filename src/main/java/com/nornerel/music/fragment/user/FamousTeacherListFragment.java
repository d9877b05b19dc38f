/*
 * Shows a paged, pull-to-refresh list of teacher profiles from the server, and opens a user's
 * profile page when a row is tapped. The first load, each refresh and each load-more call
 * Request_ykb.getFamousTeacherList with the shared page counter. relationUserRequestHandler merges
 * each result into userInfoList, which the adapter renders. Pull gestures do not request directly:
 * they post a delayed message to mHandler, which sends the request one second later. page is reset
 * to 1 before a refresh so the handler replaces the rows instead of appending to them.
 */
package com.nornerel.music.fragment.user;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.R;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.UserInfoDetail;
import com.nornerel.music.event.NetworkChangedEvent;
import com.nornerel.music.fragment.user.adapter.TeacherListAdapter;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.util.UserUtils;
import com.nornerel.music.widget.refreshview.XRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 名师介绍
 *
 */

public class FamousTeacherListFragment extends AbsFragment{

    /**
     * Opens this fragment with a visible action bar, swipe-back and prepare-loading turned on.
     * Prepare-loading enables the page-loading state that the response handler later marks as a
     * success or an error.
     */
    public static void launch(Context context) {
        FragmentParameter parameter = new FragmentParameter(FamousTeacherListFragment.class);
        parameter.setActionBarVisible(true);
        parameter.setPrepareLoading(true);
        parameter.setEnableSwipeBack(true);
        UIHelper.jumpFragment(context, parameter);
    }

    /**
     * Backing list for the adapter. It is changed in place so the adapter's reference stays valid,
     * and each change must be followed by notifyDataSetChanged.
     */
    private List<UserInfoDetail> userInfoList = new ArrayList<UserInfoDetail>();

    @BindView(R.id.yi_list)
    ListView listView;
    @BindView(R.id.yi_refresh_view)
    XRefreshView refreshView;

    private TeacherListAdapter adapter;

    /**
     * Next page to request, starting at 1. It only advances after a non-empty page arrives, so
     * after a failed or empty load the next load-more asks for the same page again.
     */
    private int page = 1;
    private int pageSize = 10;

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setHomeAsUpEnabled(true);
        setTitle("名师介绍");
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_common_list;
    }

    @Override
    public void requestData() {
        super.requestData();
        // A full reload always restarts at page 1, which also makes the response handler clear the
        // old rows.
        page = 1;
        Request_ykb.getFamousTeacherList(page, pageSize, relationUserRequestHandler);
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
                // Resetting page here, before the delayed request, is what makes the later
                // response replace the list instead of appending to it.
                page = 1;
                mHandler.sendEmptyMessageDelayed(MSG_REFRESH_DELAY, 1000);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Keeps the current page, so the request fetches the page after the last one that
                // returned rows.
                mHandler.sendEmptyMessageDelayed(MSG_LOAD_MORE_DELAY, 1000);
            }

        });

        adapter = new TeacherListAdapter(getContext(), userInfoList, R.layout.layout_famous_teacher_list_item);
        listView.setAdapter(adapter);
        setPageLoadingListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks on header rows are ignored. Other positions are shifted by the header
                // count to index userInfoList; with one header, position 1 maps to row 0.
                if (position < listView.getHeaderViewsCount()) {
                    return;
                }
                int listPosition = position - listView.getHeaderViewsCount();
                UserInfoDetail info = userInfoList.get(listPosition);
                if(info != null) {
                    UserUtils.openUCenter(getContext(), info.getUserInfo());
                }
            }
        });
    }

    private final RequestHandler relationUserRequestHandler = new RequestHandler() {
        @Override
        public void onSuccess(BaseResponse response) {
            List<UserInfoDetail> list = JSON.parseArray(response.getData(), UserInfoDetail.class);
            // On page 1 the old rows are dropped even if the new page is empty, so a refresh that
            // returns nothing shows an empty list.
            if (page == 1) {
                userInfoList.clear();
            }
            if (list != null && !list.isEmpty()) {
                userInfoList.addAll(list);
                page++;
                // Example with pageSize 10: 7 rows (7 % 10 > 0) marks loading complete. A full
                // page of 10 leaves it open, and a later empty page marks it complete.
                if (list.size() % pageSize > 0) {
                    refreshView.setLoadComplete(true);
                }
            } else {
                if(refreshView != null){
                    refreshView.setLoadComplete(true);
                }
            }
            // The adapter is notified on every success, since the list may have been cleared,
            // extended or both.
            adapter.notifyDataSetChanged();
            refreshViewStop();
            if (isPageLoadingAvailable()) {
                pageLoadingSuccess();
            } else {
                hideLockLoading();
            }
        }

        @Override
        public void onFailure(int code, int errorCode, String message) {
            refreshViewStop();
            if (isPageLoadingAvailable()) {
                // Codes below 200 show the network-error page and all other codes the general
                // error page. Without the page-loading state, the loader is hidden and the message
                // is toasted instead.
                if (code < 200) {
                    pageLoadingNetworkError();
                } else {
                    pageLoadingError();
                }
            } else {
                hideLockLoading();
                toastMessage(message);
            }
        }
    };

    /**
     * Ends both the refresh and load-more animations and records the refresh time. It returns
     * early once the view binding has cleared refreshView.
     */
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
     * Both message kinds send the same request. Refresh and load-more differ only in whether page
     * was reset before the message was posted.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Request_ykb.getFamousTeacherList(page, pageSize, relationUserRequestHandler);
            super.handleMessage(msg);
        }
    };

    // 界面重新加载事件监听
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangedEvent event) {
        // Reloads only when connectivity returns while the fragment is not paused and the
        // page-loading state is still available.
        if (event != null && !isPaused && event.isAvailable()) {
            if (isPageLoadingAvailable()) {
                reload();
            }
        }
    }

    @Override
    public String getDescription() {
        return "famous_teacher_list";
    }

    @Override
    public void onDestroy() {
        // Cancelling the request callback and removing delayed messages keeps a late response or a
        // queued fetch from touching views after destruction.
        relationUserRequestHandler.sendCancelMessage();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
