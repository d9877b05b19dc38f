/*
 * Connects RelateLiveListFragment's grid and list fields to views in the inflated layout and
 * clears both on unbind. Each lookup is required and type-checked, so a missing view fails as soon
 * as binding happens.
 */
package com.nornerel.music.fragment.live.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

public class RelateLiveListFragment_ViewBinding implements Unbinder {
  private RelateLiveListFragment target;

  @UiThread
  public RelateLiveListFragment_ViewBinding(RelateLiveListFragment target, View source) {
    this.target = target;

    target.gridView = Utils.findRequiredViewAsType(source, R.id.yi_live_detail_replay_list_view, "field 'gridView'", GridViewWithHeaderAndFooter.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.yi_list_view, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RelateLiveListFragment target = this.target;
    // Unbind may run only once; a repeat call throws because the target has been dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
    target.listView = null;
  }
}
