/*
 * Binds the fragment's views and click handlers from an inflated layout, and clears them again on
 * unbind. The constructor looks up six required views by id and stores them straight into the
 * fragment's fields. It also wires both empty-state views to the fragment's onViewClicked through
 * debouncing listeners. It keeps its own references to those two views so that unbind can detach
 * the listeners later. After unbind the fragment's bound fields are null, and a second unbind
 * throws.
 */
package com.nornerel.music.fragment.club;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.view.LoadingPage;
import com.nornerel.music.widget.refreshview.XRefreshView;

public class UserClubTaskListFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, and that is how a second unbind is detected.
   */
  private UserClubTaskListFragment target;

  /**
   * Kept only so unbind can remove the click listener installed in the constructor.
   */
  private View emptyOwnerClickView;

  private View emptyNormalClickView;

  @UiThread
  public UserClubTaskListFragment_ViewBinding(final UserClubTaskListFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not of the given class;
    // the quoted text names the field in that error.
    target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.yi_reuse_switcher, "field 'viewSwitcher'", ViewSwitcher.class);
    target.loadingPage = Utils.findRequiredViewAsType(source, R.id.yi_loading_page, "field 'loadingPage'", LoadingPage.class);
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.yi_refresh_view, "field 'refreshView'", XRefreshView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.yi_list, "field 'listView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.empty_view_owner, "field 'emptyOwnerView' and method 'onViewClicked'");
    target.emptyOwnerView = view;
    emptyOwnerClickView = view;
    // The debouncing listener filters out rapid repeat clicks before forwarding them to the
    // fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.empty_view_normal, "field 'emptyNormalView' and method 'onViewClicked'");
    target.emptyNormalView = view;
    emptyNormalClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserClubTaskListFragment target = this.target;
    // A second call throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewSwitcher = null;
    target.loadingPage = null;
    target.refreshView = null;
    target.listView = null;
    target.emptyOwnerView = null;
    target.emptyNormalView = null;

    // The listeners are removed so these views no longer hold the anonymous listeners, which
    // reference the fragment.
    emptyOwnerClickView.setOnClickListener(null);
    emptyOwnerClickView = null;
    emptyNormalClickView.setOnClickListener(null);
    emptyNormalClickView = null;
  }
}
