/*
 * Wires and unwires the five view fields of LiveHomeFragment through ButterKnife. The constructor
 * looks up each view by id in the inflated layout, and unbind nulls the fields again.
 */
package com.nornerel.music.fragment.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.widget.refreshview.XRefreshView;
import com.nornerel.music.R;
import com.nornerel.music.view.LoadingPage;

public class LiveHomeFragment_ViewBinding implements Unbinder {
  private LiveHomeFragment target;

  @UiThread
  public LiveHomeFragment_ViewBinding(LiveHomeFragment target, View source) {
    this.target = target;

    // Each lookup is required, so a layout missing any of these ids fails at bind time rather than
    // with a later null field.
    target.headView = Utils.findRequiredView(source, R.id.yi_header, "field 'headView'");
    target.loadingPage = Utils.findRequiredViewAsType(source, R.id.yi_loading_page, "field 'loadingPage'", LoadingPage.class);
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.yi_refresh_view, "field 'refreshView'", XRefreshView.class);
    target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.yi_reuse_switcher, "field 'viewSwitcher'", ViewSwitcher.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.yi_list_view, "field 'listView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveHomeFragment target = this.target;
    // Clearing target first makes a second unbind call throw instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headView = null;
    target.loadingPage = null;
    target.refreshView = null;
    target.viewSwitcher = null;
    target.listView = null;
  }
}
