/*
 * Connects LessonHeader's four annotated fields to views in the header layout. Clicks on the brief
 * button and on the share view go to the same onViewClicked(View), which tells them apart by view
 * id. Missing or mistyped required views fail in the constructor through Utils. unbind clears the
 * fields and both listeners, and throws if called a second time.
 */
package com.nornerel.music.fragment.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.widget.LinearLayoutListView;

public class LessonHeader_ViewBinding implements Unbinder {
  private LessonHeader target;

  private View briefBtnView;

  private View shareView;

  @UiThread
  public LessonHeader_ViewBinding(final LessonHeader target, View source) {
    this.target = target;

    target.lessonTitle = Utils.findRequiredViewAsType(source, R.id.yi_lesson_title, "field 'lessonTitle'", TextView.class);
    target.lessonCommentCount = Utils.findRequiredViewAsType(source, R.id.yi_lesson_comment_count, "field 'lessonCommentCount'", TextView.class);
    target.lessonListView = Utils.findRequiredViewAsType(source, R.id.yi_lesson_list, "field 'lessonListView'", LinearLayoutListView.class);
    target.courseListView = Utils.findRequiredViewAsType(source, R.id.yi_lesson_relate_list, "field 'courseListView'", LinearLayoutListView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.yi_lesson_brief_btn, "method 'onViewClicked'");
    // Kept, like shareView, so unbind can detach the listener; the header has no fields for these
    // two views.
    briefBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through so the handler's switch on its id can pick the case.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_lesson_share, "method 'onViewClicked'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LessonHeader target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first means a repeated unbind hits the check above and throws.
    this.target = null;

    target.lessonTitle = null;
    target.lessonCommentCount = null;
    target.lessonListView = null;
    target.courseListView = null;

    briefBtnView.setOnClickListener(null);
    briefBtnView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
