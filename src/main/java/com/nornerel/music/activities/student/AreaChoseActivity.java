/*
 * A two-list picker where the left list shows provinces from GetAreaNameUtil and the right list
 * shows the cities of the last tapped province. Tapping a province replaces cityList and refreshes
 * the city adapter. Tapping a city writes "province" and "city" extras into the launching intent,
 * returns it with result code 501 and closes. Both adapters read the activity's areaList and
 * cityList fields directly, so the lists change by replacing a field and calling
 * notifyDataSetChanged. The back image finishes without setting a result.
 */
package com.nornerel.music.activities.student;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nornerel.music.R;
import com.nornerel.music.activities.common.BaseActivity;
import com.nornerel.music.util.GetAreaNameUtil;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.StatusBarUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AreaChoseActivity extends BaseActivity implements View.OnClickListener{
    private ListView lv_province_list;
    private ListView lv_city_list;
    private ProvinceAdapter provinceAdapter;
    CityAdapter cityAdapter;
    private ImageView img_back;
    /**
     * Result code the caller receives together with the "province" and "city" extras.
     */
    private static final int RESULT_CODE=501;
    /**
     * The starting intent is reused as the result intent, so any extras it already carried are
     * sent back along with the chosen area.
     */
    Intent intent;

    /**
     * choseProvince starts as the first province from initUI and changes on each province tap;
     * choseCity is set only when a city is tapped.
     */
    String choseProvince;
    String choseCity;

    private ArrayList<String> areaList;
    private ArrayList<String> cityList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_area_chose;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBar(this);
        setContentView(getLayoutId());
        intent=getIntent();

        initUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Loads both lists before the adapters are built, so getCount never sees a null list.
     */
    private void initUI(){
        if(areaList!=null&&areaList.size()>0) areaList.clear();
        areaList=GetAreaNameUtil.getProvinceList();
        // An empty province list falls back to a single "北京" entry so that get(0) below cannot
        // throw; cities are then looked up for that entry.
        if(areaList.isEmpty()) areaList.add("北京");
        cityList= GetAreaNameUtil.getCityByProvinceName(areaList.get(0));
        // The same fallback for the first province's cities, so the right list is never empty on
        // first display.
        if(cityList.isEmpty()) cityList.add("北京");
        choseProvince=areaList.get(0);

        lv_province_list= (ListView) findViewById(R.id.lv_province_list);
        lv_city_list= (ListView) findViewById(R.id.lv_city_list);
        img_back= (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        provinceAdapter=new ProvinceAdapter();
        cityAdapter=new CityAdapter();
        lv_province_list.setAdapter(provinceAdapter);
        lv_city_list.setAdapter(cityAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:{
                finish();
            }
        }
    }

    @Override
    public String getDescription() {
        return "choose_area";
    }

    private class ProvinceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            Logger.e("areaList.size()",areaList.size()+"");
            return areaList.size();
        }

        @Override
        public Object getItem(int i) {
            return areaList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int pos, View view, ViewGroup viewGroup) {
            Holder holder = new Holder();
            if (view == null) {
                view = LayoutInflater.from(AreaChoseActivity.this).inflate(R.layout.location_item, null);
                holder.tv_location_name = (TextView) view.findViewById(R.id.tv_location_name);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            holder.tv_location_name.setText(areaList.get(pos));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    choseProvince=areaList.get(pos);

                    // The new list replaces the field that CityAdapter reads, which is why
                    // notifyDataSetChanged is enough to show it; no empty-list fallback is applied
                    // on this path.
                    cityList= GetAreaNameUtil.getCityByProvinceName(choseProvince);
                    cityAdapter.notifyDataSetChanged();
                }
            });
            return view;
        }

        class Holder {
            TextView tv_location_name;
        }
    }

    private class CityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            Logger.e("areaList.size()",cityList.size()+"");
            return cityList.size();
        }

        @Override
        public Object getItem(int i) {
            return cityList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int pos, View view, ViewGroup viewGroup) {
            Holder holder = new Holder();
            if (view == null) {
                view = LayoutInflater.from(AreaChoseActivity.this).inflate(R.layout.location_item, null);
                holder.tv_location_name = (TextView) view.findViewById(R.id.tv_location_name);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            holder.tv_location_name.setText(cityList.get(pos));
            // The white background is set on every bind, recycled rows included.
            view.setBackgroundColor(getResources().getColor(R.color.white));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    choseCity=cityList.get(pos);
                    // choseProvince here is the last tapped province, or the first province if
                    // none was tapped.
                    intent.putExtra("province",choseProvince);
                    intent.putExtra("city",choseCity);
                    // The result is set before finish so that it reaches the caller.
                    setResult(RESULT_CODE,intent);
                    finish();
                }
            });
            return view;
        }

        class Holder {
            TextView tv_location_name;
        }
    }
}
