/*
 * Binds the fragment's refresh view, list and search view fields to the views with matching ids in
 * the given layout, failing when a view is missing or has the wrong type. unbind nulls those
 * fields again.
 */
package com.nornerel.music.fragment.solfege;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.widget.SearchView;
import com.nornerel.music.widget.refreshview.XRefreshView;

public class TrackListFragment_ViewBinding implements Unbinder {
  private TrackListFragment target;

  @UiThread
  public TrackListFragment_ViewBinding(TrackListFragment target, View source) {
    this.target = target;

    target.refreshView = Utils.findRequiredViewAsType(source, R.id.yi_refresh_view, "field 'refreshView'", XRefreshView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.yi_list, "field 'listView'", ListView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.yi_search_view, "field 'searchView'", SearchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrackListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind call throw instead of silently repeating.
    this.target = null;

    target.refreshView = null;
    target.listView = null;
    target.searchView = null;
  }
}
