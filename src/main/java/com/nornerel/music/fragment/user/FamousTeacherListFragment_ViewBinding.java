/*
 * Binds the teacher list fragment's list and refresh view from its inflated layout, and clears
 * them again on unbind.
 */
package com.nornerel.music.fragment.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.widget.refreshview.XRefreshView;

public class FamousTeacherListFragment_ViewBinding implements Unbinder {
  private FamousTeacherListFragment target;

  @UiThread
  public FamousTeacherListFragment_ViewBinding(FamousTeacherListFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.yi_list, "field 'listView'", ListView.class);
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.yi_refresh_view, "field 'refreshView'", XRefreshView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FamousTeacherListFragment target = this.target;
    // unbind works once only: a second call throws because target was already cleared. Nulling
    // refreshView is what lets refreshViewStop detect the unbound state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.refreshView = null;
  }
}
