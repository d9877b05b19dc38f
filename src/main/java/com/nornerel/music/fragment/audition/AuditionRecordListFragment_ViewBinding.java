/*
 * Binds the fragment's list and empty-image fields to views found by id in the inflated layout,
 * and clears them again on unbind. The lookups require the views to exist and to match their
 * expected types.
 */
package com.nornerel.music.fragment.audition;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.nornerel.music.R;

public class AuditionRecordListFragment_ViewBinding implements Unbinder {
  private AuditionRecordListFragment target;

  @UiThread
  public AuditionRecordListFragment_ViewBinding(AuditionRecordListFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.yi_swipe_list, "field 'listView'", SwipeMenuListView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.yi_empty, "field 'emptyView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuditionRecordListFragment target = this.target;
    // A second unbind() call throws, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.emptyView = null;
  }
}
