/*
 * Connects an AuditionPostDetailFragment to its inflated layout: the constructor looks up the
 * refresh view, comment list and comment bar by id and stores them in the fragment's fields, and
 * unbind clears them again. The constructor runs on the UI thread once the layout exists, and
 * unbind may be called only once.
 */
package com.nornerel.music.fragment.post;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.widget.cmt.CommentBar;
import com.nornerel.music.widget.refreshview.XRefreshView;

public class AuditionPostDetailFragment_ViewBinding implements Unbinder {
  private AuditionPostDetailFragment target;

  @UiThread
  public AuditionPostDetailFragment_ViewBinding(AuditionPostDetailFragment target, View source) {
    this.target = target;

    target.refreshView = Utils.findRequiredViewAsType(source, R.id.yi_refresh_view, "field 'refreshView'", XRefreshView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.yi_cmt_list_view, "field 'listView'", ListView.class);
    target.cmtView = Utils.findRequiredViewAsType(source, R.id.yi_cmt_view, "field 'cmtView'", CommentBar.class);
  }

  /**
   * Nulling this.target before clearing the fields makes a second unbind throw
   * IllegalStateException instead of silently doing nothing. The cleared fields stop the fragment
   * from holding views after they are discarded.
   */
  @Override
  @CallSuper
  public void unbind() {
    AuditionPostDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshView = null;
    target.listView = null;
    target.cmtView = null;
  }
}
