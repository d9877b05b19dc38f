/*
 * Connects the fragment's refreshView and gridView fields to views found by id in the given root,
 * failing if either is missing or of another type. unbind sets the fields back to null.
 */
package com.nornerel.music.fragment.video.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.widget.refreshview.XRefreshView;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

public class RelatedListFragment_ViewBinding implements Unbinder {
  private RelatedListFragment target;

  @UiThread
  public RelatedListFragment_ViewBinding(RelatedListFragment target, View source) {
    this.target = target;

    target.refreshView = Utils.findRequiredViewAsType(source, R.id.yi_video_detail_cmt_refresh_view, "field 'refreshView'", XRefreshView.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.yi_live_detail_replay_list_view, "field 'gridView'", GridViewWithHeaderAndFooter.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RelatedListFragment target = this.target;
    // Unbinding is allowed only once, and a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshView = null;
    target.gridView = null;
  }
}
