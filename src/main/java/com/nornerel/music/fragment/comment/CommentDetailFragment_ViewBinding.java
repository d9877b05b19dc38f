/*
 * Wires the three view fields of CommentDetailFragment to the views with the matching ids in the
 * given root, and fails at construction if any id is missing or has the wrong type. unbind nulls
 * those fields.
 */
package com.nornerel.music.fragment.comment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.widget.listitem.CommentListItemView;

public class CommentDetailFragment_ViewBinding implements Unbinder {
  private CommentDetailFragment target;

  @UiThread
  public CommentDetailFragment_ViewBinding(CommentDetailFragment target, View source) {
    this.target = target;

    target.postHeaderContainer = Utils.findRequiredViewAsType(source, R.id.yi_post_header, "field 'postHeaderContainer'", FrameLayout.class);
    target.commentView = Utils.findRequiredViewAsType(source, R.id.yi_comment_view, "field 'commentView'", CommentListItemView.class);
    target.commentMore = Utils.findRequiredViewAsType(source, R.id.yi_more_comments, "field 'commentMore'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentDetailFragment target = this.target;
    // A second unbind throws because the target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared, so the binding holds no reference to
    // the fragment afterwards.
    this.target = null;

    target.postHeaderContainer = null;
    target.commentView = null;
    target.commentMore = null;
  }
}
