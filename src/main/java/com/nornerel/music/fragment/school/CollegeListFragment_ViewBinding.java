/*
 * Binds the four views that CollegeListFragment uses for its list, loading page, refresh view and
 * view switcher by looking each one up by id in the given root view, and sets them back to null on
 * unbind.
 */
package com.nornerel.music.fragment.school;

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

public class CollegeListFragment_ViewBinding implements Unbinder {
  private CollegeListFragment target;

  @UiThread
  public CollegeListFragment_ViewBinding(CollegeListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is missing from the
    // layout or the view is not of the requested class.
    target.collegeListView = Utils.findRequiredViewAsType(source, R.id.yi_college_list, "field 'collegeListView'", ListView.class);
    target.loadingPage = Utils.findRequiredViewAsType(source, R.id.yi_loading_page, "field 'loadingPage'", LoadingPage.class);
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.yi_refresh_view, "field 'refreshView'", XRefreshView.class);
    target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.yi_reuse_switcher, "field 'viewSwitcher'", ViewSwitcher.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollegeListFragment target = this.target;
    // Each binding can be released only once: the first call sets target to null, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.collegeListView = null;
    target.loadingPage = null;
    target.refreshView = null;
    target.viewSwitcher = null;
  }
}
