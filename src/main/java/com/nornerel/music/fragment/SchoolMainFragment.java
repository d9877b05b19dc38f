/*
 * Shows a list of provinces next to a child SchoolListFragment and tells the child which province
 * is selected. requestData fetches the provinces through a cached subscriber. On success the
 * subscriber refills the shared provinceList in place, resets the selection to the first row,
 * tells the child the new province id and calls pageLoadingSuccess, which switches the
 * ViewSwitcher away from the loading page and sets hasLoaded. On failure it switches back to the
 * loading page to show the error. hasLoaded controls whether initWidgets repeats its one-time
 * setup and whether page loading is offered.
 */
package com.nornerel.music.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;

import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.school.ProvinceLabel;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.School;
import com.nornerel.music.fragment.school.SchoolListFragment;
import com.nornerel.music.fragment.school.adapter.ProvinceListAdapter;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.view.LoadingPage;

import java.util.ArrayList;
import java.util.List;

public class SchoolMainFragment extends AbsFragment {

    @BindView(R.id.yi_school_province_list)
    ListView provinceListView;

    @BindView(R.id.yi_loading_page)
    LoadingPage loadingPage;
    @BindView(R.id.yi_reuse_switcher)
    ViewSwitcher viewSwitcher;

    @BindView(R.id.yi_school_header)
    TextView titleView;

    /**
     * Bundle key for header visibility: launch stores false, and parserParams falls back to true
     * when the key is absent.
     */
    static final String ARGS_TITLE = "args.show_title";

    /**
     * The adapter holds this same list instance, so results must be cleared and added in place
     * rather than assigned to a new list.
     */
    private List<ProvinceLabel> provinceList = new ArrayList<>();
    private ProvinceListAdapter provinceListAdapter;
    private SchoolListFragment schoolListFragment;
    /**
     * Index of the highlighted row in provinceList; the click handler uses it to clear the old
     * row's flag.
     */
    private int provincePosition = 0;
    private boolean showTitle = true;

    /**
     * Opens this fragment with the header text hidden, the action bar shown and no prepared
     * loading.
     */
    public static void launch(Context context) {
        FragmentParameter parameter = new FragmentParameter(SchoolMainFragment.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARGS_TITLE, false);
        parameter.setParams(bundle);
        parameter.setActionBarVisible(true);
        parameter.setPrepareLoading(false);
        UIHelper.jumpFragment(context, parameter);
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle bundle) {
        super.layoutInit(inflater, bundle);
        setHomeAsUpEnabled(true);
        setTitle("艺校");
        // The child fragment is created once and kept, so later layoutInit calls do not replace
        // the instance that receives province changes.
        if (schoolListFragment == null) {
            schoolListFragment = new SchoolListFragment();
        }
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // Applied before the hasLoaded check so header visibility is set even when the rest of the
        // setup is skipped.
        titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        // Once provinces have loaded, the adapter, click listener and child transaction are not
        // set up again.
        if (hasLoaded) {
            return;
        }
        provinceListAdapter = new ProvinceListAdapter(getContext(), provinceList, R.layout.layout_school_province_item);
        provinceListView.setAdapter(provinceListAdapter);
        provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Tapping the row that is already selected does nothing, so the child is not asked
                // to reload the same province.
                if (provincePosition == position) {
                    return;
                }
                // Example: with row 0 selected, tapping row 2 clears row 0's flag, sets row 2's
                // flag, stores 2, redraws the list and passes row 2's id to the child.
                provinceList.get(provincePosition).setSelect(false);
                provinceList.get(position).setSelect(true);
                provincePosition = position;
                provinceListAdapter.notifyDataSetChanged();
                schoolListFragment.onProvinceChanged(provinceList.get(provincePosition).getId());
            }
        });
        // commitAllowingStateLoss lets the transaction run even if the host state has already been
        // saved.
        getChildFragmentManager().beginTransaction().replace(R.id.yi_fragment, schoolListFragment).commitAllowingStateLoss();
        setPageLoadingListener(this);
    }

    @Override
    protected void parserParams(Bundle bundle) {
        super.parserParams(bundle);
        showTitle = bundle.getBoolean(ARGS_TITLE, true);
    }

    @Override
    public void requestData() {
        super.requestData();
        // Reuses the cached subscriber unless it is missing or already unsubscribed.
        School.getSchoolProvince(getRequestResultRequestSubscriber());
    }

    @Override
    protected boolean isPageLoadingAvailable() {
        // Page loading is offered only until the first successful load.
        return !hasLoaded;
    }

    @Override
    public void pageLoadingSuccess() {
        // The view fields are null after unbinding, so a late result returns here instead of
        // touching views.
        if (loadingPage == null) {
            return;
        }
        loadingPage.loadingSuccess();
        // Switches only while the loading page is shown, so a repeated success call does not
        // switch back to it.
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
        // If the content is showing, switches back so the loading page can show the error.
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

    private RequestSubscriber<RequestResult<List<ProvinceLabel>>> requestResultRequestSubscriber;

    private RequestSubscriber<RequestResult<List<ProvinceLabel>>> getRequestResultRequestSubscriber() {
        // A subscriber that has been unsubscribed, for example in onDestroy, is replaced rather
        // than reused.
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<List<ProvinceLabel>>>() {
                @Override
                public void onComplete(RequestResult<List<ProvinceLabel>> listRequestResult) {
                    // A null result or any non-zero code goes down the error path.
                    if (listRequestResult == null || listRequestResult.getCode() != 0) {
                        onError(new ApiException(listRequestResult));
                        return;
                    }
                    provinceList.clear();
                    provinceList.addAll(listRequestResult.getData());
                    // Every successful load starts again from the first province.
                    provincePosition = 0;
                    provinceListAdapter.notifyDataSetChanged();
                    // Skipped on an empty list, where get(0) would throw.
                    if (!provinceList.isEmpty()) {
                        schoolListFragment.onProvinceChanged(provinceList.get(provincePosition).getId());
                    }
                    pageLoadingSuccess();
                }

                @Override
                public void onBefore() {

                }

                @Override
                public void onAfter() {

                }

                @Override
                public void onError(ApiException e) {
                    // Code 5 shows the general error state, and every other code shows the network
                    // error state; both also toast the message.
                    if (e.getCode() != 5) {
                        pageLoadingNetworkError();
                    } else {
                        pageLoadingError();
                    }
                    toastMessage(e.getMessage());
                }
            };
        }
        return requestResultRequestSubscriber;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_school_main;
    }

    @Override
    public void reload() {
        super.reload();
        // Retrying from the loading page repeats the province request.
        requestData();
    }

    @Override
    public void onDestroy() {
        // Unsubscribes before the base teardown so a pending result does not reach this fragment
        // after it is destroyed.
        SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
        super.onDestroy();
    }

    @Override
    public String getDescription() {
        return super.getDescription();
    }
}
