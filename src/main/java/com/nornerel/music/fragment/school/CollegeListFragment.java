/*
 * Shows the colleges of one province and college type inside CollegeChooseFragment, pageSize at a
 * time, with pull-to-refresh and load-more. The parent supplies province and type through
 * onProvinceChanged, or on first resume through getProvinceId and getCollegeType, and it receives
 * taps through onItemChanged. Each loaded list is cached by type and province together with its
 * next page and load-complete flag, so returning to a province restores it without a request. All
 * requests share one subscriber, whose onComplete replaces or appends rows, advances page and
 * records the paging state.
 */
package com.nornerel.music.fragment.school;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import butterknife.BindView;

import com.nornerel.music.R;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.school.CollegeInfo;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.School;
import com.nornerel.music.fragment.school.adapter.CollegeListAdapter;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.view.LoadingPage;
import com.nornerel.music.widget.refreshview.XRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * 学校列表
 */

public class CollegeListFragment extends AbsFragment {

    @BindView(R.id.yi_loading_page)
    LoadingPage loadingPage;
    @BindView(R.id.yi_reuse_switcher)
    ViewSwitcher viewSwitcher;
    @BindView(R.id.yi_refresh_view)
    XRefreshView refreshView;
    @BindView(R.id.yi_college_list)
    ListView collegeListView;

    /**
     * Rows shown by collegeListAdapter: every page loaded so far for the current province, minus
     * colleges the parent has already selected.
     */
    private List<CollegeInfo> collegeInfoList = new ArrayList<>();

    private CollegeListAdapter collegeListAdapter;

    /**
     * Maps type to province id to loaded rows; updateCollege writes the entries as copies, and
     * only when the list is non-empty.
     */
    private TreeMap<Integer, HashMap<Integer, List<CollegeInfo>>> collegeInfoCache = new TreeMap<>();

    /**
     * Next page and load-complete state of each loaded list, keyed by type and province id.
     */
    private HashMap<String, Integer> pageCache = new HashMap<>();
    private HashMap<String, Boolean> loadCompleteCache = new HashMap<>();

    /**
     * Next page to request; when it is 1, the next success replaces the rows instead of appending
     * to them.
     */
    private int page = 1;
    private int pageSize = 30;
    private int provinceId = 0;
    private int type;

    /**
     * True from the start of a request until onAfter; onResume skips its first load while it is
     * set.
     */
    private boolean isLoading = false;

    @Override
    protected void initWidgets() {
        super.initWidgets();

        refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.setMoveForHorizontal(true);
        refreshView.enablePullUpWhenLoadCompleted(false);
        refreshView.setEmptyView(R.layout.layout_college_empty);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            // Pull-to-refresh restarts at page 1; load-more requests the current page, which
            // onComplete advanced after the previous success.
            @Override
            public void onRefresh() {
                super.onRefresh();
                page = 1;
                isLoading = true;
                School.getCollegeList(provinceId, type, page, pageSize, getRequestResultRequestSubscriber(provinceId, type));
            }

            @Override
            public void onLoadMore(boolean b) {
                super.onLoadMore(b);
                isLoading = true;
                School.getCollegeList(provinceId, type, page, pageSize, getRequestResultRequestSubscriber(provinceId, type));
            }
        });

        collegeListAdapter = new CollegeListAdapter(getContext(), collegeInfoList, R.layout.layout_college_item);
        collegeListView.setAdapter(collegeListAdapter);
        collegeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CollegeInfo info = collegeListAdapter.getItem(position);
                if (info == null) return;
                // Flips the row's flag and hands the row to the parent, which adds it to the
                // selection and closes the screen.
                info.setSelect(!info.isSelect());
                collegeListAdapter.notifyDataSetChanged();
                ((CollegeChooseFragment) getParentFragment()).onItemChanged(provinceId, info);
            }
        });
        setPageLoadingListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first load runs only if nothing has loaded yet and no request is pending; a negative
        // id from the parent means its province list is not ready.
        if (hasLoaded || isLoading) return;
        provinceId = ((CollegeChooseFragment) getParentFragment()).getProvinceId();
        if (provinceId < 0) return;
        type = ((CollegeChooseFragment) getParentFragment()).getCollegeType();
        page = 1;
        School.getCollegeList(provinceId, type, page, pageSize, getRequestResultRequestSubscriber(provinceId, type));
    }

    public void onProvinceChanged(int provinceId, int type) {
        // Switches to another province or type; the same pair does nothing.
        if (this.provinceId == provinceId && this.type == type) return;
        // Unsubscribing the pending request stops the old subscriber from delivering, and the next
        // getRequestResultRequestSubscriber call builds a fresh one, so a late response for the
        // old province cannot land in the new list.
        if (isLoading && requestResultRequestSubscriber != null && !requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber.unsubscribe();
        }
        isLoading = true;
        this.provinceId = provinceId;
        this.type = type;
        // On a cache miss, hasLoaded is cleared so the loading page can show, and page 1 is
        // fetched.
        if (collegeInfoCache.isEmpty() || !collegeInfoCache.containsKey(type) || !collegeInfoCache.get(type).containsKey(provinceId)) {
            hasLoaded = false;
            page = 1;
            School.getCollegeList(provinceId, type, page, pageSize, getRequestResultRequestSubscriber(provinceId, type));
        } else {
            collegeInfoList.clear();
            updateCollege(collegeInfoCache.get(type).get(provinceId));
            // Resumes paging after the pages already loaded for this province, and restores its
            // load-complete state.
            String key = type + "_" + provinceId;
            // With no saved page, for example, 45 cached rows give 45 / 30 + 1 = 2.
            page = pageCache.containsKey(key) ? pageCache.get(key) : collegeInfoList.size() / pageSize + 1;
            refreshView.setLoadComplete(loadCompleteCache.containsKey(key) && loadCompleteCache.get(key));
            // No request runs on this path, so isLoading is cleared here rather than in onAfter.
            isLoading = false;
        }
    }

    /**
     * Appends list, stamps the current provinceId and type on every row, and removes rows whose id
     * matches a college in the parent's selection. It then redraws, scrolls to the first row and,
     * if any rows are left, replaces the cache entry for this type and province with a copy of the
     * whole list.
     */
    private void updateCollege(List<CollegeInfo> list) {
        collegeInfoList.addAll(list);
        List<CollegeInfo> selectList = ((CollegeChooseFragment) getParentFragment()).getSelectCollege();
        Iterator<CollegeInfo> iterator = collegeInfoList.iterator();
        while (iterator.hasNext()) {
            CollegeInfo item = iterator.next();
            item.setProvinceId(provinceId);
            item.setType(type);
            if (selectList == null || selectList.isEmpty()) continue;
            for (CollegeInfo info : selectList) {
                if (info == null) continue;
                if (info.getId() == item.getId()) {
                    // Removing through the iterator avoids a ConcurrentModificationException
                    // inside the loop.
                    iterator.remove();
                    break;
                }
            }
        }
        collegeListAdapter.notifyDataSetChanged();
        collegeListView.setSelection(0);
        if (!collegeInfoList.isEmpty()) {
            // This local shadows the field, which is read as this.collegeInfoList below; copying
            // keeps the cache unaffected when the displayed list is later cleared.
            List<CollegeInfo> collegeInfoList;
            HashMap<Integer, List<CollegeInfo>> map;
            if (!collegeInfoCache.containsKey(type)) {
                map = new HashMap<>();
                collegeInfoList = new ArrayList<>();
            } else {
                map = collegeInfoCache.get(type);
                if (!map.containsKey(provinceId)) {
                    collegeInfoList = new ArrayList<>();
                } else {
                    collegeInfoList = map.get(provinceId);
                }
            }
            collegeInfoList.clear();
            collegeInfoList.addAll(this.collegeInfoList);
            map.put(provinceId, collegeInfoList);
            collegeInfoCache.put(type, map);
        }
    }

    private RequestSubscriber<RequestResult<List<CollegeInfo>>> requestResultRequestSubscriber;

    /**
     * Returns the shared subscriber, creating one only if none exists or the last was
     * unsubscribed. The parameters shadow the provinceId and type fields inside the callbacks. The
     * callbacks therefore qualify those fields with CollegeListFragment.this so they use the
     * current province, not the one captured when the subscriber was created.
     */
    private RequestSubscriber<RequestResult<List<CollegeInfo>>> getRequestResultRequestSubscriber(int provinceId, int type) {
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<List<CollegeInfo>>>() {

                @Override
                public void onBefore() {
                    // Only a first-page request may show the loading page and reset the
                    // load-complete flag; load-more keeps the rows visible.
                    if (page == 1) {
                        showLoadPage();
                        refreshView.setLoadComplete(false);
                    }
                }

                @Override
                public void onComplete(RequestResult<List<CollegeInfo>> result) {
                    // A response that arrives after the fragment has detached is dropped.
                    if(isDetached()) return;
                    if (result != null && result.getCode() == 0) {
                        if (page == 1) {
                            collegeInfoList.clear();
                        }
                        updateCollege(result.getData());
                        // For example, a page of 30 rows moves page from 1 to 2 and allows more
                        // loading; a page of 12 rows marks the list complete.
                        page++;
                        if (result.getData().size() < pageSize) {
                            refreshView.setLoadComplete(true);
                        } else {
                            refreshView.setLoadComplete(false);
                        }
                        // Saves the next page and end flag under the key type_provinceId, which
                        // onProvinceChanged reads when restoring from the cache.
                        String key = CollegeListFragment.this.type + "_" + CollegeListFragment.this.provinceId;
                        pageCache.put(key, page);
                        loadCompleteCache.put(key, result.getData().size() < pageSize);
                        refreshViewStop();
                        pageLoadingSuccess();
                    } else {
                        onError(new ApiException(result));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    refreshViewStop();
                    // Code 5 shows the general error page and any other code shows the
                    // network-error page; the message is toasted either way.
                    if (e.getCode() != 5) {
                        pageLoadingNetworkError();
                    } else {
                        pageLoadingError();
                    }
                    toastMessage(e.getMessage());
                }

                @Override
                public void onAfter() {
                    if (refreshView != null) {
                        // Shows the empty view whenever no rows remain after a request, whether it
                        // succeeded or failed.
                        refreshView.enableEmptyView(collegeInfoList.isEmpty());
                    }
                    isLoading = false;
                }
            };
        }
        return requestResultRequestSubscriber;
    }

    private void refreshViewStop() {
        if (refreshView == null) return;
        // Updates the refresh time and ends both the refresh and the load-more animation,
        // whichever was running.
        refreshView.restoreLastRefreshTime(System.currentTimeMillis());
        refreshView.stopRefresh();
        refreshView.stopLoadMore();
    }

    @Override
    public void setPageLoadingListener(LoadingPage.PageLoadingListener pageLoadingListener) {
        // Does nothing until loadingPage is bound.
        if (loadingPage == null) return;
        loadingPage.setPageLoadingListener(pageLoadingListener);
    }

    public void showLoadPage() {
        if (loadingPage == null || hasLoaded) return;
        loadingPage.loadingPage();
        if (viewSwitcher.getCurrentView() != loadingPage) {
            viewSwitcher.showPrevious();
        }
    }

    @Override
    protected boolean isPageLoadingAvailable() {
        return !hasLoaded;
    }

    @Override
    public void pageLoadingSuccess() {
        if (loadingPage == null) return;
        loadingPage.loadingSuccess();
        if (viewSwitcher.getCurrentView() == loadingPage) {
            viewSwitcher.showNext();
        }
        this.hasLoaded = true;
    }

    @Override
    public void pageLoadingError() {
        if (loadingPage == null) return;
        loadingPage.loadingError();
        if (viewSwitcher.getCurrentView() != loadingPage) {
            viewSwitcher.showPrevious();
        }
    }

    @Override
    public void pageLoadingNetworkError() {
        if (loadingPage == null) return;
        loadingPage.loadingNetworkError();
        if (viewSwitcher.getCurrentView() != loadingPage) {
            viewSwitcher.showPrevious();
        }
    }

    @Override
    public void reload() {
        // Restarts from page 1 for the current province and type.
        page = 1;
        isLoading = true;
        School.getCollegeList(provinceId, type, page, pageSize, getRequestResultRequestSubscriber(provinceId, type));
    }

    @Override
    public void onDestroy() {
        // Cancels the shared college request subscriber before the base class tears the fragment
        // down.
        SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
        super.onDestroy();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_college_list;
    }
}
