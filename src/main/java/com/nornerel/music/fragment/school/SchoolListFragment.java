/*
 * Shows a paged, pull-to-refresh list of schools for the selected province, with a ViewSwitcher
 * flipping between a loading page and the list. Pages come from School.getSchoolList through one
 * shared subscriber. Its onComplete appends rows, advances page and caches the whole list so far
 * under that province, so switching back to a cached province restores it without a request. The
 * page counter, list, cache and hasLoaded flag are shared by refresh, load-more, province changes
 * and the subscriber callbacks. initWidgets must run before onProvinceChanged, since the callbacks
 * use the adapter it creates.
 */
package com.nornerel.music.fragment.school;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import butterknife.BindView;

import com.nornerel.music.R;
import com.nornerel.music.activities.SchoolHomeActivity;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.school.SchoolInfo;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.School;
import com.nornerel.music.fragment.school.adapter.SchoolListAdapter;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.view.LoadingPage;
import com.nornerel.music.widget.refreshview.XRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SchoolListFragment extends AbsFragment {

    @BindView(R.id.yi_school_list)
    ListView schoolListView;

    @BindView(R.id.yi_loading_page)
    LoadingPage loadingPage;

    @BindView(R.id.yi_refresh_view)
    XRefreshView refreshView;

    @BindView(R.id.yi_reuse_switcher)
    ViewSwitcher viewSwitcher;

    /**
     * The one request subscriber, reused for refresh, load-more and province loads;
     * subscriberProvinceId records the province it was built for.
     */
    private RequestSubscriber<RequestResult<List<SchoolInfo>>> requestResultRequestSubscriber;
    private int subscriberProvinceId;

    private SchoolListAdapter schoolListAdapter;
    private List<SchoolInfo> schoolInfoList = new ArrayList<>();
    /**
     * Maps a province id to a copy of every school loaded for it so far.
     */
    private HashMap<Integer, List<SchoolInfo>> schoolCache = new HashMap<>();
    /**
     * Next page to request, starting at 1; reset on refresh or a new uncached province and
     * incremented after each successful page.
     */
    private int page = 1;
    private int pageSize = 30;

    private int provinceId = 0;

    @Override
    protected int getContentView() {
        return R.layout.layout_fragment_school_list;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();

        refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.setMoveForHorizontal(true);
        refreshView.enablePullUpWhenLoadCompleted(false);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh starts again from page 1. Load-more asks for the current page,
                // which onComplete has already advanced.
                page = 1;
                School.getSchoolList(provinceId, page, pageSize, getRequestResultRequestSubscriber(provinceId));
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                School.getSchoolList(provinceId, page, pageSize, getRequestResultRequestSubscriber(provinceId));
            }
        });

        schoolListAdapter = new SchoolListAdapter(getContext(), schoolInfoList, R.layout.layout_school_item);
        schoolListView.setAdapter(schoolListAdapter);
        schoolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SchoolInfo schoolInfo = schoolListAdapter.getItem(position);
                SchoolHomeActivity.launch(getContext(), schoolInfo.getId(), schoolInfo.getName());
            }
        });

        // The fragment itself is registered as the listener for its loading page's events.
        setPageLoadingListener(this);
    }

    /**
     * A cached province is shown at once with no request; otherwise the loading state is reset and
     * page 1 is fetched.
     */
    public void onProvinceChanged(int province) {
        this.provinceId = province;
        if (!schoolCache.isEmpty() && schoolCache.containsKey(province)) {
            // A load still running for another province is dropped, so its schools cannot replace
            // these, and the list comes back from under its loading page and spinner.
            SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
            updateSchool(schoolCache.get(province));
            // Resumes paging after the cached rows: 60 cached rows with pageSize 30 give 60 / 30 +
            // 1 = 3.
            page = schoolInfoList.size() / pageSize + 1;
            refreshViewStop();
            pageLoadingSuccess();
        } else {
            // Clearing hasLoaded lets showLoadPage bring the loading page back for this fetch.
            hasLoaded = false;
            page = 1;
            School.getSchoolList(province, page, pageSize, getRequestResultRequestSubscriber(province));
        }
    }

    /**
     * The field list is refilled rather than reassigned, since the adapter was built from that
     * object. The argument is a cached copy, not the field itself, so clearing first does not
     * empty it.
     */
    private void updateSchool(List<SchoolInfo> schoolInfoList) {
        this.schoolInfoList.clear();
        this.schoolInfoList.addAll(schoolInfoList);
        schoolListAdapter.notifyDataSetChanged();
        schoolListView.setSelection(0);
    }

    /**
     * The subscriber is reused while it is still subscribed, so provinceId is the one captured
     * when it was built. One built for another province is unsubscribed first, and a new one is
     * made when none exists or the old one has unsubscribed.
     */
    private RequestSubscriber<RequestResult<List<SchoolInfo>>> getRequestResultRequestSubscriber(final int provinceId) {
        // A subscriber built for another province is cancelled so its late results are not
        // appended to the list now shown.
        if (requestResultRequestSubscriber != null && subscriberProvinceId != provinceId) {
            SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
        }
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            subscriberProvinceId = provinceId;
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<List<SchoolInfo>>>() {
                @Override
                public void onBefore() {
                    // Only a first-page load shows the loading page and re-enables load-more;
                    // showLoadPage does nothing once hasLoaded is true, so a pull-to-refresh keeps
                    // the list visible.
                    if (page == 1) {
                        showLoadPage();
                        refreshView.setLoadComplete(false);
                    }
                }

                @Override
                public void onComplete(RequestResult<List<SchoolInfo>> listRequestResult) {
                    // Results that arrive after the fragment is detached are ignored.
                    if (isDetached()) {
                        return;
                    }
                    // Only code 0 counts as success; a null result or any other code is passed to
                    // onError.
                    if (null != listRequestResult && listRequestResult.getCode() == 0) {
                        if (page == 1) {
                            schoolInfoList.clear();
                        }
                        schoolInfoList.addAll(listRequestResult.getData());
                        schoolListAdapter.notifyDataSetChanged();
                        // A copy is cached, so later appends to schoolInfoList do not change the
                        // cached entry.
                        schoolCache.put(provinceId, new ArrayList<>(schoolInfoList));

                        // Advanced only on success, so a failed load-more asks for the same page
                        // again.
                        page++;

                        // A short page ends paging: with pageSize 30, 12 rows mark loading
                        // complete, while exactly 30 keep load-more on.
                        if (listRequestResult.getData().size() < pageSize) {
                            refreshView.setLoadComplete(true);
                        } else {
                            refreshView.setLoadComplete(false);
                        }

                        refreshViewStop();
                        pageLoadingSuccess();
                    } else {
                        onError(new ApiException(listRequestResult));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    refreshViewStop();
                    // Error code 5 shows the plain error state; any other code shows the
                    // network-error state.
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
        return requestResultRequestSubscriber;
    }

    /**
     * Ends both the refresh and load-more animations; returns early when the view is not bound.
     */
    private void refreshViewStop() {
        if (refreshView == null) {
            return;
        }
        refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        refreshView.stopRefresh();
        refreshView.stopLoadMore();
    }

    @Override
    public void setPageLoadingListener(LoadingPage.PageLoadingListener pageLoadingListener) {
        if (loadingPage != null) {
            loadingPage.setPageLoadingListener(pageLoadingListener);
        }
    }

    public void showLoadPage() {
        if (loadingPage == null || hasLoaded) {
            return;
        }
        loadingPage.loadingPage();
        // The switcher is stepped only when the loading page isn't already showing, so repeated
        // calls don't flip away from it.
        if (viewSwitcher.getCurrentView() != loadingPage) {
            viewSwitcher.showPrevious();
        }
    }

    @Override
    protected boolean isPageLoadingAvailable() {
        // Loading states are offered only until the first successful load.
        return !hasLoaded;
    }

    @Override
    public void pageLoadingSuccess() {
        if (loadingPage == null) {
            return;
        }
        loadingPage.loadingSuccess();
        if (viewSwitcher.getCurrentView() == loadingPage) {
            viewSwitcher.showNext();
        }
        // Once set, later first-page loads skip the loading page until onProvinceChanged clears
        // the flag.
        hasLoaded = true;
    }

    @Override
    public void pageLoadingError() {
        if (loadingPage == null) {
            return;
        }

        loadingPage.loadingError();
        // Unlike showLoadPage, error states bring the loading page forward even after content has
        // loaded.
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
    public void reload() {
        // Retrying goes through the province path, so a cached entry is restored instead of
        // refetched.
        onProvinceChanged(provinceId);
    }

    @Override
    public void onDestroy() {
        // Cancels any pending request so its callbacks don't run against the destroyed fragment.
        SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
        super.onDestroy();
    }
}
