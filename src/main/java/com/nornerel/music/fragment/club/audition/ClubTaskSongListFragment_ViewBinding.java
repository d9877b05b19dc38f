/*
 * Binds the three views of ClubTaskSongListFragment by id when constructed and nulls them again on
 * unbind. A missing view of the expected type makes construction fail, and unbind throws if called
 * a second time.
 */
package com.nornerel.music.fragment.club.audition;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.widget.SearchView;
import com.nornerel.music.widget.refreshview.XRefreshView;

public class ClubTaskSongListFragment_ViewBinding implements Unbinder {
  private ClubTaskSongListFragment target;

  @UiThread
  public ClubTaskSongListFragment_ViewBinding(ClubTaskSongListFragment target, View source) {
    this.target = target;

    target.refreshView = Utils.findRequiredViewAsType(source, R.id.yi_refresh_view, "field 'refreshView'", XRefreshView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.yi_list, "field 'listView'", ListView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.yi_search_view, "field 'searchView'", SearchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClubTaskSongListFragment target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, which is why its callbacks check refreshView
    // and searchView before use.
    target.refreshView = null;
    target.listView = null;
    target.searchView = null;
  }
}
