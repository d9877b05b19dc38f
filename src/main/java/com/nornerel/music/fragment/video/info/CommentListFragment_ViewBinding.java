/*
 * Connects CommentListFragment's three annotated view fields to views in its inflated layout and
 * later disconnects them. The constructor looks each view up by id with a type check and keeps the
 * fragment. unbind nulls the fields and may run only once.
 */
package com.nornerel.music.fragment.video.info;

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

    // The quoted field name goes into the error raised when the view is missing or has the wrong
    // type.
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.yi_video_detail_cmt_refresh_view, "field 'refreshView'", XRefreshView.class);
    target.commentListView = Utils.findRequiredViewAsType(source, R.id.yi_video_detail_comment_lv, "field 'commentListView'", ListView.class);
    target.commentView = Utils.findRequiredViewAsType(source, R.id.yi_cmt_text_btn, "field 'commentView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentListFragment target = this.target;
    // A second unbind throws; target is cleared first so the binding no longer holds the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, which is why refreshViewStop checks
    // refreshView.
    target.refreshView = null;
    target.commentListView = null;
    target.commentView = null;
  }
}
