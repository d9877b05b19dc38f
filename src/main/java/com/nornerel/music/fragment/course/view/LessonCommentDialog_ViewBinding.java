/*
 * Binds LessonCommentDialog's comment input view for ButterKnife and clears it on unbind. The
 * lookup throws if the layout lacks that id, and a second unbind throws because the first call set
 * target to null.
 */
package com.nornerel.music.fragment.course.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.widget.cmt.TextCommentView;

public class LessonCommentDialog_ViewBinding implements Unbinder {
  private LessonCommentDialog target;

  @UiThread
  public LessonCommentDialog_ViewBinding(LessonCommentDialog target, View source) {
    this.target = target;

    target.commentView = Utils.findRequiredViewAsType(source, R.id.dialog_comment, "field 'commentView'", TextCommentView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LessonCommentDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commentView = null;
  }
}
