/*
 * Shows the user's orders as a paged list of 20 per page with pull-to-refresh and pull-up loading.
 * Every request reports to one cached subscriber, whether it comes from onResume, a refresh or a
 * load-more. The subscriber is rebuilt only after it has been unsubscribed. It clears the list on
 * page 1, appends each returned page, advances the page counter and marks loading complete on a
 * short page. Its onAfter stops the refresh animations, and analytics sessions are opened and
 * closed in onResume and onPause.
 */
package com.nornerel.music.fragment.user;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;

import butterknife.BindView;

import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.pay.OrderInfo;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Pay;
import com.nornerel.music.fragment.user.adapter.UserOrderListAdapter;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.widget.refreshview.XRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyOrderListFragment extends AbsFragment {

    @BindView(R.id.yi_refresh_view)
    XRefreshView refreshView;
    @BindView(R.id.yi_list)
    ListView listView;

    private UserOrderListAdapter orderListAdapter;

    /**
     * Next page to request; set to 1 for a fresh load and incremented only when a reply carries
     * data.
     */
    private int page = 1;
    private int pageSize = 20;

    private List<OrderInfo> orderInfoList = new ArrayList<>();

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setHomeAsUpEnabled(true);
        setTitle("我的订单");
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_common_list;
    }

    /**
     * Opens this fragment through UIHelper with the action bar shown, single instance, prepare
     * loading, and swipe-back turned off.
     */
    public static void launch(Context context) {
        FragmentParameter fragmentParameter = new FragmentParameter(MyOrderListFragment.class);
        fragmentParameter.setActionBarVisible(true);
        fragmentParameter.setSingleInstance(true);
        fragmentParameter.setPrepareLoading(true);
        fragmentParameter.setEnableSwipeBack(false);

        UIHelper.jumpFragment(context, fragmentParameter);
    }

    @Override
    public void requestData() {
        super.requestData();

        page = 1;

        Pay.getMyOrderList(page, pageSize, getRequestResultRequestSubscriber());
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
                page = 1;
                requestData();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // request the next page without resetting to the first one
                Pay.getMyOrderList(page, pageSize, getRequestResultRequestSubscriber());
            }
        });

        orderListAdapter = new UserOrderListAdapter(getContext(), orderInfoList, R.layout.layout_my_order_item);
        listView.setAdapter(orderListAdapter);

        setPageLoadingListener(this);
    }

    private RequestSubscriber<RequestResult<List<OrderInfo>>> requestResultRequestSubscriber;
    /**
     * Returns the cached subscriber, building a new one when none exists or the old one was
     * unsubscribed, so all requests share the same callbacks and page state.
     */
    private RequestSubscriber<RequestResult<List<OrderInfo>>> getRequestResultRequestSubscriber() {
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<List<OrderInfo>>>() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onComplete(RequestResult<List<OrderInfo>> result) {

                    // Code 0 marks success; any other code, or a null result, is routed to
                    // onError.
                    if (result != null && result.getCode() == 0) {
                        // The adapter is notified right after the clear, so an empty first page
                        // still empties the visible list.
                        if (page == 1) {
                            orderInfoList.clear();
                            orderListAdapter.notifyDataSetChanged();
                        }

                        if (result.getData() != null) {

                            // The page advances only when data is present, so a reply without data
                            // leaves the next load-more on the same page.
                            page++;

                            orderInfoList.addAll(result.getData());
                            orderListAdapter.notifyDataSetChanged();

                            // With pageSize 20, a page of 13 gives 13 % 20 = 13 and stops further
                            // loading, and a page of 20 gives 0 and leaves it open. An empty page
                            // stops loading too.
                            if (result.getData().isEmpty() || result.getData().size() % pageSize > 0) {
                                refreshView.setLoadComplete(true);
                            }
                        }

                        if (isPageLoadingAvailable()) {
                            pageLoadingSuccess();
                        }
                    } else {
                        onError(new ApiException(result));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // A null exception is ignored, and no error is shown.
                    if (e == null) {
                        return;
                    }

                    if (isPageLoadingAvailable()) {
                        // Code 5 shows the general error page, and any other code shows the
                        // network error page. While isPageLoadingAvailable is false, the message
                        // is toasted instead.
                        if (e.getCode() != 5) {
                            pageLoadingNetworkError();
                        } else {
                            pageLoadingError();
                        }
                    } else {
                        toastMessage(e.getMessage());
                    }
                }

                @Override
                public void onAfter() {
                    // Stops both animations and stamps the refresh time once the request has
                    // ended.
                    refreshViewStop();
                }
            };
        }
        return requestResultRequestSubscriber;
    }

    private void refreshViewStop() {
        if (refreshView == null) {
            return;
        }

        refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        refreshView.stopRefresh();
        refreshView.stopLoadMore();
    }

    @Override
    public void onDestroy() {
        // Unsubscribes the shared subscriber so its callbacks no longer reach this fragment's
        // views.
        SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getContext());
        // Reloads from page 1 each time the fragment resumes, so returning to it refreshes the
        // list.
        requestData();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getContext());
    }

    @Override
    public String getDescription() {
        return "order_mine";
    }
}
