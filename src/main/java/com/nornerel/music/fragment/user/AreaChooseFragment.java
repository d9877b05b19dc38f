/*
 * A two-column area picker: provinces on the left, cities of the selected province on the right,
 * and tapping a city returns its id to the caller. prepareData copies the cached provinces into
 * selectable Province items, preselects the first one and loads its cities. Both adapters hold the
 * fragment's own lists as their data, so the lists are changed in place and then
 * notifyDataSetChanged redraws them. The screen is started for a result with REQUEST_CODE, and the
 * chosen city id comes back as an int extra under ARGS_CITY.
 */
package com.nornerel.music.fragment.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.cache.AreaCache;
import com.nornerel.music.data.entity.user.Province;
import com.nornerel.music.helper.dao.City;
import com.nornerel.music.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class AreaChooseFragment extends AbsFragment {

    /**
     * The caller matches this code when the result comes back.
     */
    public static final int REQUEST_CODE = 2126;

    @BindView(R.id.yi_area_province)
    ListView provinceListView;
    @BindView(R.id.yi_area_city)
    ListView cityListView;

    /**
     * The adapter holds this same object as mData, so it must be changed in place and never
     * reassigned.
     */
    private List<Province> provinceList = new ArrayList<>();
    /**
     * The one province whose select flag is true; it stays null if the cache returns no provinces.
     */
    private Province currentProvince;
    private ProvinceAdapter provinceAdapter;
    private CityAdapter cityAdapter;
    /**
     * Shared with CityAdapter as mData; getCityData refills it in place.
     */
    private List<City> cityList = new ArrayList<>();

    /**
     * Key of the int city-id extra in the result Intent.
     */
    static final String ARGS_CITY = "args_city";

    public AreaChooseFragment() {
    }

    public static void launch(Activity context) {
        FragmentParameter fp = new FragmentParameter(AreaChooseFragment.class);
        fp.setRequestCode(REQUEST_CODE);
        fp.setPrepareLoading(false);
        fp.setActionBarVisible(true);
        UIHelper.jumpFragmentForResult(context, fp);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_area_choose;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setTitle("选择地区");
        setHomeAsUpEnabled(true);
    }

    @Override
    protected void parserParams(Bundle params) {
        super.parserParams(params);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // Fills both lists before the adapters are attached, so the first layout already has data.
        prepareData();
        provinceAdapter = new ProvinceAdapter(getContext(), R.layout.layout_area_province_item);
        provinceListView.setAdapter(provinceAdapter);
        cityAdapter = new CityAdapter(getContext(), R.layout.layout_area_city_item);
        cityListView.setAdapter(cityAdapter);
    }

    private void prepareData() {
        List<com.nornerel.music.helper.dao.Province> list = AreaCache.getInstance().getProvinceList();
        int index = 0;
        for (com.nornerel.music.helper.dao.Province p : list) {
            Province province = new Province();
            // The Long id is narrowed with intValue, and the same int id is used to look up
            // cities.
            province.setId(p.getPid().intValue());
            // The index flag marks only the first province as selected; with cache order A, B, C,
            // A is selected, its cities are loaded and currentProvince is A.
            if (index == 0) {
                province.setSelect(true);
                getCityData(province.getId());
                currentProvince = province;
                index = 1;
            }else {
                province.setSelect(false);
            }
            province.setName(p.getName());
            provinceList.add(province);
        }
    }

    private void getCityData(int pid) {
        // Clear followed by addAll keeps the list object that the adapter points to.
        cityList.clear();
        cityList.addAll(AreaCache.getInstance().getCityListByPid(pid));
    }

    private void submit(City region) {
        if (region == null) {
            return;
        }
        Intent data = new Intent();
        // The city id is narrowed to int before it is returned.
        data.putExtra(ARGS_CITY, region.getCid().intValue());
        setResult(Activity.RESULT_OK, data);
        // The result is set before leaving, so the caller receives it when this screen closes.
        onGoBack();
    }
    
    class ProvinceAdapter extends QuickAdapter<Province> {

        public ProvinceAdapter(Context context, int layoutId) {
            super(context, layoutId);
            mData = provinceList;
        }

        @Override
        public void convert(IViewHolder holder, final Province item, final int position) {
            TextView textView = (TextView) holder.getView(R.id.yi_province_label);
            textView.setText(item.getName());
            // Selected rows get dark text on white; the others get translucent black text on grey.
            textView.setTextColor(item.isSelect() ? Color.rgb(72, 81, 103) : Color.argb(102, 0, 0, 0));
            holder.getConvertView().setBackgroundColor(item.isSelect() ? Color.WHITE : Color.rgb(231, 231, 231));
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the province that is already selected does nothing.
                    if (currentProvince == item) {
                        return;
                    }
                    // Clearing the old flag before setting the new one keeps exactly one province
                    // selected.
                    currentProvince.setSelect(false);
                    item.setSelect(true);

                    currentProvince = item;
                    getCityData(item.getId());
                    provinceAdapter.notifyDataSetChanged();
                    // Both adapters are notified because the selection flags and the city list
                    // have both changed.
                    cityAdapter.notifyDataSetChanged();
                    provinceListView.setSelection(position);
                }
            });
        }
    }

    class CityAdapter extends QuickAdapter<City> {

        public CityAdapter(Context context, int layoutId) {
            super(context, layoutId);
            mData = cityList;
        }

        @Override
        public void convert(IViewHolder holder, final City item, int position) {
            holder.setText(R.id.yi_city_label, item.getName());
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any city tap returns that city at once; there is no confirm step.
                    submit(item);
                }
            });
        }
    }
}
