/*
 * Binds TeacherOwnFragment's five view fields to the views with the matching ids in the given
 * layout and clears them again on unbind. The constructor fails when a required view is missing or
 * has the wrong type. After unbind the fields are null, the state the fragment's null checks on
 * refreshView and loadingPage cover.
 */
package com.nornerel.music.fragment.club;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.view.LoadingPage;
import com.nornerel.music.widget.refreshview.XRefreshView;

public class TeacherOwnFragment_ViewBinding implements Unbinder {
  private TeacherOwnFragment target;

  @UiThread
  public TeacherOwnFragment_ViewBinding(TeacherOwnFragment target, View source) {
    this.target = target;

    target.loadingPage = Utils.findRequiredViewAsType(source, R.id.yi_loading_page, "field 'loadingPage'", LoadingPage.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.yi_list, "field 'listView'", ListView.class);
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.yi_refresh_view, "field 'refreshView'", XRefreshView.class);
    target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.yi_reuse_switcher, "field 'viewSwitcher'", ViewSwitcher.class);
    // emptyView is bound as a plain View, so any view type works for that id.
    target.emptyView = Utils.findRequiredView(source, R.id.yi_group_empty, "field 'emptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TeacherOwnFragment target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingPage = null;
    target.listView = null;
    target.refreshView = null;
    target.viewSwitcher = null;
    target.emptyView = null;
  }
}
