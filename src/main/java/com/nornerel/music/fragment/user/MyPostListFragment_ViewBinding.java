/*
 * Wires MyPostListFragment's refreshView and listView fields to the views with ids yi_refresh_view
 * and yi_list inside the given root view, and nulls them again on unbind.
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

public class MyPostListFragment_ViewBinding implements Unbinder {
  private MyPostListFragment target;

  @UiThread
  public MyPostListFragment_ViewBinding(MyPostListFragment target, View source) {
    this.target = target;

    target.refreshView = Utils.findRequiredViewAsType(source, R.id.yi_refresh_view, "field 'refreshView'", XRefreshView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.yi_list, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyPostListFragment target = this.target;
    // Unbinding works only once, because target is cleared on the next line and a second call
    // throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshView = null;
    target.listView = null;
  }
}
