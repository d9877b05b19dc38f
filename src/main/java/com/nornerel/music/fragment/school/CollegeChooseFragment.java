/*
 * Lets the user pick one college. A tab group chooses college type 1 or 2, a province list is
 * filled from School.getCollegeProvince, and the embedded CollegeListFragment shows the colleges
 * of the chosen province and type. The province list for each type is cached after its first load,
 * so returning to a tab rebuilds the list without a request. A tap on a college reaches
 * onItemChanged, which adds it to selectCollege and finishes. finish returns the whole selection
 * as JSON under ARGS_COLLEGE_LIST, the same key launch uses to pass an earlier selection in.
 */
package com.nornerel.music.fragment.school;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.school.CollegeInfo;
import com.nornerel.music.data.entity.school.ProvinceLabel;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.School;
import com.nornerel.music.fragment.school.adapter.CollegeProvinceListAdapter;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.view.FlatRadioButton;
import com.nornerel.music.view.FlatTabGroup;
import com.nornerel.music.view.LoadingPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 学校省份切换
 */
public class CollegeChooseFragment extends AbsFragment {

    @BindView(R.id.yi_loading_page)
    LoadingPage loadingPage;
    @BindView(R.id.yi_reuse_switcher)
    ViewSwitcher viewSwitcher;
    @BindView(R.id.yi_college_tab)
    FlatTabGroup flatTabGroup;
    @BindView(R.id.yi_college_province_list)
    ListView provinceListView;

    /**
     * Child list fragment, created in layoutInit and placed into R.id.yi_fragment by initWidgets.
     * Every province or type change is pushed to it through onProvinceChanged, and it reads
     * getProvinceId, getCollegeType and getSelectCollege back from this fragment.
     */
    private CollegeListFragment collegeListFragment;

    /**
     * Labels currently shown through provinceListAdapter; processData marks only the label at
     * provincePosition as selected.
     */
    private List<ProvinceLabel> provinceList = new ArrayList<>();

    private CollegeProvinceListAdapter provinceListAdapter;

    /**
     * Type sent to the server: tab 0 maps to 1 and tab 1 maps to 2.
     */
    private int collegeType = 1;
    /**
     * Index into provinceList of the selected province; reset to 0 whenever the list is rebuilt.
     */
    private int provincePosition = 0;
    private int flatTabIndex = 0;

    /**
     * Set while province data is being fetched; tab clicks are swallowed while it is true, and the
     * subscriber's onAfter clears it.
     */
    private boolean isLoading = false;

    /**
     * Request code under which launch opens this screen for a result.
     */
    public final static int REQUEST_CODE = 0xc42;
    static final String ARGS_COLLEGE_LIST = "args.college_list";

    /**
     * Opens this screen for a result, with no action bar and no prepare-loading step. A null or
     * empty list sends no arguments, so the selection starts empty; otherwise the list travels as
     * a JSON string that parserParams turns back into selectCollege.
     */
    public static void launch(Activity activity, List<CollegeInfo> list) {
        FragmentParameter param = new FragmentParameter(CollegeChooseFragment.class);
        if (list != null && !list.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putString(ARGS_COLLEGE_LIST, JSON.toJSONString(list));
            param.setParams(bundle);
        }
        param.setRequestCode(REQUEST_CODE);
        param.setActionBarVisible(false);
        param.setPrepareLoading(false);
        UIHelper.jumpFragmentForResult(activity, param);
    }

    @Override
    protected void layoutInit(LayoutInflater layoutInflater, Bundle savedInstanceState) {
        super.layoutInit(layoutInflater, savedInstanceState);
        // The null check keeps an existing child fragment, and with it its caches, if the layout
        // is set up again.
        if (collegeListFragment == null) {
            collegeListFragment = new CollegeListFragment();
        }
    }

    @Override
    protected void parserParams(Bundle bundle) {
        super.parserParams(bundle);
        // Reads the JSON written by launch; a missing or empty string leaves the selection empty.
        String str = bundle.getString(ARGS_COLLEGE_LIST);
        if (!TextUtils.isEmpty(str)) {
            selectCollege.addAll(JSON.parseArray(str, CollegeInfo.class));
        }
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        provinceListAdapter = new CollegeProvinceListAdapter(getContext(), provinceList, R.layout.layout_college_province_item);
        provinceListView.setAdapter(provinceListAdapter);
        provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the province that is already selected does nothing, so the child list is
                // not reset.
                if (provincePosition == position) {
                    return;
                }
                // Moves the selected flag from the old row to the new one before the adapter
                // redraws, then tells the child to show the new province under the current type.
                provinceList.get(provincePosition).setSelect(false);
                provinceList.get(position).setSelect(true);
                provincePosition = position;
                provinceListAdapter.notifyDataSetChanged();
                collegeListFragment.onProvinceChanged(provinceList.get(provincePosition).getId(), collegeType);
            }
        });
        // commitAllowingStateLoss does not throw if the host's state has already been saved, at
        // the cost of the transaction possibly not being restored.
        getChildFragmentManager().beginTransaction().replace(R.id.yi_fragment, collegeListFragment).commitAllowingStateLoss();
        flatTabGroup.setOnTabClickListener(new FlatTabGroup.OnTabClickListener() {
            @Override
            public boolean onTabClick(FlatRadioButton radioButton, int position) {
                // While a province request is pending, the click is consumed without changing tab
                // or type, so a second request cannot start on top of the first.
                if (isLoading) return true;
                flatTabGroup.setSelection(position);
                // Data is fetched again only when the type actually changes; tapping the current
                // tab just reselects it.
                switch (position) {
                    case 0:
                        if (collegeType != 1) {
                            collegeType = 1;
                            getCollegeProvinceData();
                        }
                        break;
                    case 1:
                        if (collegeType != 2) {
                            collegeType = 2;
                            getCollegeProvinceData();
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        flatTabGroup.setSelection(0);
    }

    /**
     * Province labels per college type, filled by processData; a missing or empty entry makes
     * getCollegeProvinceData ask the server.
     */
    private HashMap<Integer, List<ProvinceLabel>> cacheList = new HashMap<>();

    /**
     * Shows the province list for collegeType from cacheList when it holds a non-empty list for
     * that type, and from the server otherwise. The network branch clears hasLoaded so
     * showLoadPage may cover the content. The cached branch rebuilds the list at once, selects the
     * first province, notifies the child and clears isLoading itself, since no subscriber callback
     * runs on that path.
     */
    private void getCollegeProvinceData() {
        isLoading = true;
        if (cacheList == null || cacheList.isEmpty() || !cacheList.containsKey(collegeType)
                || cacheList.get(collegeType) == null || cacheList.get(collegeType).isEmpty()) {
            hasLoaded = false;
            provincePosition = 0;
            School.getCollegeProvince(collegeType, requestResultRequestSubscriber());
        } else {
            provincePosition = 0;
            provinceList.clear();
            processData(cacheList.get(collegeType));
            collegeListFragment.onProvinceChanged(provinceList.get(provincePosition).getId(), collegeType);
            provinceListAdapter.notifyDataSetChanged();
            isLoading = false;
        }
    }

    @Override
    public void requestData() {
        super.requestData();
        // Marks loading before the cache check, so tabs are blocked from the very first load.
        isLoading = true;
        getCollegeProvinceData();
    }

    public int getCollegeType() {
        return collegeType;
    }

    public int getProvinceId() {
        // Returns -1 while no province list exists; CollegeListFragment.onResume treats a negative
        // id as nothing to load yet.
        if (provinceList == null || provinceList.isEmpty()) return -1;
        return provinceList.get(provincePosition).getId();
    }

    /**
     * Appends data to provinceList with only its first label selected, then stores a copy of
     * provinceList as the cache for collegeType. data may be that same cached list, which is why
     * the copy is taken after the loop: clearing it then loses nothing, because provinceList
     * already holds the labels.
     */
    private void processData(List<ProvinceLabel> data) {
        boolean isFirst = false;
        for (int i = 0; i < data.size(); i++) {
            ProvinceLabel label = data.get(i);
            if (!isFirst) {
                label.setSelect(true);
                provincePosition = 0;
                flatTabIndex = 0;
                isFirst = true;
            } else {
                label.setSelect(false);
            }
            provinceList.add(label);
        }
        if (cacheList == null) cacheList = new HashMap<>();
        List<ProvinceLabel> list;
        if (!cacheList.containsKey(collegeType)) {
            list = new ArrayList<>();
        } else {
            list = cacheList.get(collegeType);
        }
        list.clear();
        list.addAll(provinceList);
        cacheList.put(collegeType, list);
    }

    /**
     * Colleges chosen so far, seeded from the launch arguments; CollegeListFragment hides these
     * from its rows, and finish returns them.
     */
    private List<CollegeInfo> selectCollege = new ArrayList<>();

    public List<CollegeInfo> getSelectCollege() {
        return selectCollege;
    }

    private RequestSubscriber<RequestResult<List<ProvinceLabel>>> requestResultRequestSubscriber;

    /**
     * Returns the shared subscriber, creating a new one only when none exists or the last one was
     * unsubscribed.
     */
    private RequestSubscriber<RequestResult<List<ProvinceLabel>>> requestResultRequestSubscriber() {
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<List<ProvinceLabel>>>() {

                @Override
                public void onBefore() {
                    showLoadPage();
                }

                @Override
                public void onComplete(RequestResult<List<ProvinceLabel>> result) {
                    // Code 0 is success; any other code, or a null result, is passed to onError as
                    // an ApiException.
                    if (result != null && result.getCode() == 0) {
                        List<ProvinceLabel> data = result.getData();
                        // An empty result shows the error page and leaves the current province
                        // list as it is.
                        if (data == null || data.isEmpty()) {
                            pageLoadingError();
                            return;
                        }
                        provinceList.clear();
                        processData(data);
                        // The child is pointed at the first province so that the college list
                        // follows the new province list.
                        collegeListFragment.onProvinceChanged(provinceList.get(provincePosition).getId(), collegeType);
                        provinceListAdapter.notifyDataSetChanged();
                        pageLoadingSuccess();
                    } else {
                        onError(new ApiException(result));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // Code 5 shows the general error page; every other code shows the
                    // network-error page.
                    if (e.getCode() == 5) {
                        pageLoadingError();
                    } else {
                        pageLoadingNetworkError();
                    }
                }

                @Override
                public void onAfter() {
                    isLoading = false;
                }
            };
        }
        return requestResultRequestSubscriber;
    }

    /**
     * 通知选择学校
     */
    public void onItemChanged(int provinceId, CollegeInfo info) {
        // Non-positive province ids and null entries are ignored. A valid pick is added and the
        // screen closes at once, so each visit adds one college.
        if (provinceId <= 0 || info == null) return;
        selectCollege.add(info);
        finish();
    }

    /**
     * 显示页面加载
     */
    public void showLoadPage() {
        // Once hasLoaded is set, later requests keep the content visible instead of covering it.
        if (loadingPage == null || hasLoaded) return;
        loadingPage.loadingPage();
        // Switches to loadingPage only when it is not already the current child of the two-child
        // switcher.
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
        // From here on, showLoadPage does nothing until a network fetch for an uncached type
        // clears hasLoaded again.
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
    @OnClick({R.id.yi_back})
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.yi_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // RESULT_OK with the JSON list is set only when something is selected; with an empty
        // selection the screen closes without setting a result.
        if (selectCollege != null && !selectCollege.isEmpty()) {
            Intent intent = new Intent();
            intent.putExtra(ARGS_COLLEGE_LIST, JSON.toJSONString(selectCollege));
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    public void onDestroy() {
        // Cancels the province request subscriber before the base class tears the fragment down.
        SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
        super.onDestroy();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_choose_college;
    }
}
