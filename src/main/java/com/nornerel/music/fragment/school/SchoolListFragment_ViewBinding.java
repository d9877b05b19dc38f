/*
 * Assigns the school list fragment's list view, loading page, refresh view and view switcher from
 * the inflated layout, and nulls them on unbind. Each lookup throws if its id is missing or holds
 * another view class. After unbind, the fragment's null checks on loadingPage and refreshView make
 * late callbacks return early.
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

public class SchoolListFragment_ViewBinding implements Unbinder {
  private SchoolListFragment target;

  @UiThread
  public SchoolListFragment_ViewBinding(SchoolListFragment target, View source) {
    this.target = target;

    target.schoolListView = Utils.findRequiredViewAsType(source, R.id.yi_school_list, "field 'schoolListView'", ListView.class);
    target.loadingPage = Utils.findRequiredViewAsType(source, R.id.yi_loading_page, "field 'loadingPage'", LoadingPage.class);
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.yi_refresh_view, "field 'refreshView'", XRefreshView.class);
    target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.yi_reuse_switcher, "field 'viewSwitcher'", ViewSwitcher.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SchoolListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of nulling the fields twice.
    this.target = null;

    target.schoolListView = null;
    target.loadingPage = null;
    target.refreshView = null;
    target.viewSwitcher = null;
  }
}
