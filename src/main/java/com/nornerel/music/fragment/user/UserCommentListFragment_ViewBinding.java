/*
 * Connects UserCommentListFragment's refreshView and listView to the views yi_refresh_view and
 * yi_list under the given root, throwing if either is missing or has the wrong type, and sets both
 * fields back to null on unbind.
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

public class UserCommentListFragment_ViewBinding implements Unbinder {
  private UserCommentListFragment target;

  @UiThread
  public UserCommentListFragment_ViewBinding(UserCommentListFragment target, View source) {
    this.target = target;

    target.refreshView = Utils.findRequiredViewAsType(source, R.id.yi_refresh_view, "field 'refreshView'", XRefreshView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.yi_list, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserCommentListFragment target = this.target;
    // target is cleared before the fields are, so a second call to unbind throws instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshView = null;
    target.listView = null;
  }
}
