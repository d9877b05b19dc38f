/*
 * Binds MyCommentListFragment's refresh view and list view by id from the given root view, and
 * clears both fields on unbind. findRequiredViewAsType throws if either view is missing or of
 * another type. A second unbind throws because the target is already null.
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

public class MyCommentListFragment_ViewBinding implements Unbinder {
  private MyCommentListFragment target;

  @UiThread
  public MyCommentListFragment_ViewBinding(MyCommentListFragment target, View source) {
    this.target = target;

    target.refreshView = Utils.findRequiredViewAsType(source, R.id.yi_refresh_view, "field 'refreshView'", XRefreshView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.yi_list, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCommentListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshView = null;
    target.listView = null;
  }
}
