/*
 * Binds a MapFragment to its layout: the map view and the navigation button become fields, and the
 * button gets a debounced listener forwarding to the fragment's onClick. The button is also kept
 * in view2131297328 so that unbind, which runs at most once and nulls both fields, can remove that
 * listener.
 */
package com.nornerel.music.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps2d.MapView;
import com.nornerel.music.R;

public class MapFragment_ViewBinding implements Unbinder {
  private MapFragment target;

  private View view2131297328;

  @UiThread
  public MapFragment_ViewBinding(final MapFragment target, View source) {
    this.target = target;

    View view;
    target.mapView = Utils.findRequiredViewAsType(source, R.id.yi_map, "field 'mapView'", MapView.class);
    view = Utils.findRequiredView(source, R.id.yi_navi_btn, "field 'naviBtn' and method 'onClick'");
    target.naviBtn = Utils.castView(view, R.id.yi_navi_btn, "field 'naviBtn'", TextView.class);
    view2131297328 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MapFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, MapFragment.onDestroy finds mapView null and skips forwarding to it.
    target.mapView = null;
    target.naviBtn = null;

    view2131297328.setOnClickListener(null);
    view2131297328 = null;
  }
}
