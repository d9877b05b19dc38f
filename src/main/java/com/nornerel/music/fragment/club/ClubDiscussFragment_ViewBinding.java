/*
 * Binds the five views that ClubDiscussFragment marks with BindView by looking each one up by id
 * in the given root view, and clears them all again in unbind.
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

public class ClubDiscussFragment_ViewBinding implements Unbinder {
  private ClubDiscussFragment target;

  @UiThread
  public ClubDiscussFragment_ViewBinding(ClubDiscussFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing from the layout or has the wrong view
    // type.
    target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.yi_reuse_switcher, "field 'viewSwitcher'", ViewSwitcher.class);
    target.loadingPage = Utils.findRequiredViewAsType(source, R.id.yi_loading_page, "field 'loadingPage'", LoadingPage.class);
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.yi_refresh_view, "field 'refreshView'", XRefreshView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.yi_list, "field 'listView'", ListView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ClubDiscussFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the fragment holds no references to the released views.
    target.viewSwitcher = null;
    target.loadingPage = null;
    target.refreshView = null;
    target.listView = null;
    target.emptyView = null;
  }
}
