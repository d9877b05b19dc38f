/*
 * Wires CommentListFragment's three view fields to views found in the inflated layout, and unbind
 * clears them again. Each lookup is required, so a missing or wrongly typed view fails at bind
 * time instead of leaving a null field.
 */
package com.nornerel.music.fragment.live.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.widget.refreshview.XRefreshView;

public class CommentListFragment_ViewBinding implements Unbinder {
  private CommentListFragment target;

  @UiThread
  public CommentListFragment_ViewBinding(CommentListFragment target, View source) {
    this.target = target;

    target.refreshView = Utils.findRequiredViewAsType(source, R.id.yi_live_detail_cmt_refresh_view, "field 'refreshView'", XRefreshView.class);
    target.commentListView = Utils.findRequiredViewAsType(source, R.id.yi_live_detail_comment_lv, "field 'commentListView'", ListView.class);
    target.commentView = Utils.findRequiredViewAsType(source, R.id.yi_cmt_text_btn, "field 'commentView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentListFragment target = this.target;
    // Unbind works once; a second call throws because the target has already been dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, which is why its network callback checks
    // refreshView before using it.
    target.refreshView = null;
    target.commentListView = null;
    target.commentView = null;
  }
}
