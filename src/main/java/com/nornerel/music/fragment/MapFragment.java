/*
 * Shows a destination on an AMap 2D map and lets the user start navigation to it. launch packs the
 * destination's position text and name into arguments. parserParams turns the position into
 * longitude and latitude, keeping the built-in defaults when it is missing or has too few parts.
 * initWidgets then creates the map, centers the camera and adds a titled marker; the map view's
 * pause, resume and destroy follow the fragment lifecycle.
 */
package com.nornerel.music.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.util.MapUtil;
import com.nornerel.music.util.UIHelper;

public class MapFragment extends AbsFragment {

    static final String ARGS_POSITION = "args.dest_position";
    static final String ARGS_NAME = "args.dest_name";
    @BindView(R.id.yi_map) MapView mapView;
    @BindView(R.id.yi_navi_btn) TextView naviBtn;
    private String destPosition;
    private String destName;
    /**
     * Fallback coordinates, used when the argument has fewer than two comma-separated parts.
     */
    private double lng = 114.305215;
    private double lat = 30.592935;

    /**
     * Either value may be null; parserParams then keeps the default coordinates, and the marker
     * title is null.
     */
    public static void launch(Context context, String destPosition, String destName) {
        FragmentParameter parameter = new FragmentParameter(MapFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_POSITION, destPosition);
        bundle.putString(ARGS_NAME, destName);
        parameter.setParams(bundle);
        parameter.setActionBarVisible(true);
        parameter.setPrepareLoading(false);
        UIHelper.jumpFragment(context, parameter);
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setHomeAsUpEnabled(true);
        setTitle("导航");
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_map;
    }

    @Override
    protected void parserParams(Bundle params) {
        super.parserParams(params);
        destPosition = params.getString(ARGS_POSITION);
        destName = params.getString(ARGS_NAME);
        if (!TextUtils.isEmpty(destPosition)) {
            // 位置格式为 "经度,纬度"
            String[] temp = destPosition.split(",");
            // Example: "114.3,30.5" gives lng 114.3 and lat 30.5, extra parts are ignored, and
            // "114.3" alone keeps the defaults; a non-numeric part makes Double.valueOf throw
            // NumberFormatException, which is not caught here.
            if (temp != null && temp.length > 1) {
                lng = Double.valueOf(temp[0]);
                lat = Double.valueOf(temp[1]);
            }
        }
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        mapView.onCreate(null);// 此方法必须调用
        changeCenter();//添加中心点
        addMarker();//添加红点

        naviBtn.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化地图
     */
    private void changeCenter() {
        AMap aMap = mapView.getMap();
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);//移除放大缩小的控件显示

        // LatLng takes latitude first, the reverse of the argument string's order; the camera
        // opens at zoom level 15.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 15));

    }

    /**
     * 添加marker
     */
    private void addMarker() {
        AMap aMap = mapView.getMap();

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(lat, lng));
        markerOptions.title(destName);
        aMap.addMarker(markerOptions);
    }

    @OnClick(R.id.yi_navi_btn)
    @Override
    public void onClick(View view) {
        // Navigation is handed to MapUtil with the destination name, then latitude before
        // longitude.
        if (view.getId() == R.id.yi_navi_btn) {
            MapUtil.openMapNavi(getContext(), destName, lat, lng);
        }
    }

    @Override
    public void onPause() {
        // The map is paused before the fragment itself, and in onResume it is resumed after it.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onDestroy() {
        // mapView may be null if the bindings were cleared first, since unbind sets it to null.
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

}
