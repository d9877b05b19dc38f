/*
 * Connects a PostCommentFragment to its layout: the constructor finds the scroll view, header
 * container, score container and comment view by id and assigns them to the fragment's fields,
 * which initWidgets then uses. unbind clears those fields again.
 */
package com.nornerel.music.fragment.post;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.view.MyScrollView;
import com.nornerel.music.widget.cmt.CommentView;

public class PostCommentFragment_ViewBinding implements Unbinder {
  private PostCommentFragment target;

  @UiThread
  public PostCommentFragment_ViewBinding(PostCommentFragment target, View source) {
    this.target = target;

    target.scrollView = Utils.findRequiredViewAsType(source, R.id.yi_scroll, "field 'scrollView'", MyScrollView.class);
    target.headContainer = Utils.findRequiredViewAsType(source, R.id.yi_head_container, "field 'headContainer'", FrameLayout.class);
    target.scoreContainer = Utils.findRequiredViewAsType(source, R.id.yi_score_container, "field 'scoreContainer'", LinearLayout.class);
    target.commentView = Utils.findRequiredViewAsType(source, R.id.yi_comment_view, "field 'commentView'", CommentView.class);
  }

  /**
   * Clearing target first means a second unbind throws IllegalStateException. The nulled fields
   * keep the fragment from holding discarded views.
   */
  @Override
  @CallSuper
  public void unbind() {
    PostCommentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.headContainer = null;
    target.scoreContainer = null;
    target.commentView = null;
  }
}
