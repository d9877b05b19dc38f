/*
 * Binds ClubNewsFragment's six view fields: the constructor finds each id in the inflated source
 * view and assigns it, failing if one is missing or of the wrong type, and unbind sets them all
 * back to null.
 */
package com.nornerel.music.fragment.club;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.view.LoadingPage;
import com.nornerel.music.widget.refreshview.XRefreshView;

public class ClubNewsFragment_ViewBinding implements Unbinder {
  private ClubNewsFragment target;

  @UiThread
  public ClubNewsFragment_ViewBinding(ClubNewsFragment target, View source) {
    this.target = target;

    target.loadingPage = Utils.findRequiredViewAsType(source, R.id.yi_loading_page, "field 'loadingPage'", LoadingPage.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.yi_list, "field 'listView'", ListView.class);
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.yi_refresh_view, "field 'refreshView'", XRefreshView.class);
    target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.yi_reuse_switcher, "field 'viewSwitcher'", ViewSwitcher.class);
    // emptyView is a plain View field, so it is found without a type check.
    target.emptyView = Utils.findRequiredView(source, R.id.yi_group_empty, "field 'emptyView'");
    target.floatBtn = Utils.findRequiredViewAsType(source, R.id.yi_float_btn, "field 'floatBtn'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClubNewsFragment target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingPage = null;
    target.listView = null;
    target.refreshView = null;
    target.viewSwitcher = null;
    target.emptyView = null;
    target.floatBtn = null;
  }
}
