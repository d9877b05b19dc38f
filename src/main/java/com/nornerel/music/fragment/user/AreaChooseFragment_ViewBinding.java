/*
 * Binds AreaChooseFragment's two list views by id and clears them again on unbind. The constructor
 * fails through findRequiredViewAsType if either id is missing or is not a ListView. unbind may
 * run only once: it nulls the target first, so a second call throws IllegalStateException.
 */
package com.nornerel.music.fragment.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;

public class AreaChooseFragment_ViewBinding implements Unbinder {

  private AreaChooseFragment target;

  @UiThread
  public AreaChooseFragment_ViewBinding(AreaChooseFragment target, View source) {
    this.target = target;

    target.provinceListView = Utils.findRequiredViewAsType(source, R.id.yi_area_province, "field 'provinceListView'", ListView.class);
    target.cityListView = Utils.findRequiredViewAsType(source, R.id.yi_area_city, "field 'cityListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AreaChooseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields are cleared so it holds no views after unbinding.
    target.provinceListView = null;
    target.cityListView = null;
  }
}
