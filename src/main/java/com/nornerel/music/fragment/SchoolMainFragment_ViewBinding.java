/*
 * Binds SchoolMainFragment's four view fields from its root view and clears them again when
 * unbound.
 */
package com.nornerel.music.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.view.LoadingPage;

public class SchoolMainFragment_ViewBinding implements Unbinder {
  private SchoolMainFragment target;

  @UiThread
  public SchoolMainFragment_ViewBinding(SchoolMainFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or is the wrong type; the quoted field name goes into that error
    // message.
    target.provinceListView = Utils.findRequiredViewAsType(source, R.id.yi_school_province_list, "field 'provinceListView'", ListView.class);
    target.loadingPage = Utils.findRequiredViewAsType(source, R.id.yi_loading_page, "field 'loadingPage'", LoadingPage.class);
    target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.yi_reuse_switcher, "field 'viewSwitcher'", ViewSwitcher.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.yi_school_header, "field 'titleView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SchoolMainFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields is what makes the fragment's loadingPage null checks return early after
    // unbinding.
    target.provinceListView = null;
    target.loadingPage = null;
    target.viewSwitcher = null;
    target.titleView = null;
  }
}
