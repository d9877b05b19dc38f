/*
 * Connects LessonHeaderView to its inflated layout. The constructor looks up each view by id,
 * stores it in the matching target field, and gives the more-lesson and description views click
 * handlers that both call onViewClicked. unbind undoes this exactly once by nulling the fields and
 * detaching the handlers.
 */
package com.nornerel.music.fragment.course.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.view.BarLoadingView;
import com.nornerel.music.widget.LinearLayoutListView;

public class LessonHeaderView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value marks the bindings as cleared.
   */
  private LessonHeaderView target;

  /**
   * Held apart from the target field so unbind can still remove the listener after that field is
   * nulled.
   */
  private View moreBtnClickView;

  private View descClickView;

  @UiThread
  public LessonHeaderView_ViewBinding(final LessonHeaderView target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if source lacks the id or the view has another type, so a layout that
    // drops one of these views fails at bind time.
    target.lessonTitle = Utils.findRequiredViewAsType(source, R.id.yi_lesson_title, "field 'lessonTitle'", TextView.class);
    target.lessonListView = Utils.findRequiredViewAsType(source, R.id.yi_lesson_list, "field 'lessonListView'", LinearLayoutListView.class);
    target.lessonContainer = Utils.findRequiredViewAsType(source, R.id.yi_course_lesson_container, "field 'lessonContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.yi_more_lesson, "field 'moreBtn' and method 'onViewClicked'");
    target.moreBtn = view;
    moreBtnClickView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.lessonRecommendListView = Utils.findRequiredViewAsType(source, R.id.yi_lesson_recommend_list, "field 'lessonRecommendListView'", LinearLayoutListView.class);
    target.lessonRecommendContainer = Utils.findRequiredViewAsType(source, R.id.yi_lesson_recommend_container, "field 'lessonRecommendContainer'", LinearLayout.class);
    target.commentRefreshView = Utils.findRequiredView(source, R.id.yi_comment_loading, "field 'commentRefreshView'");
    target.commentLoadingBar = Utils.findRequiredViewAsType(source, R.id.yi_comment_loading_bar, "field 'commentLoadingBar'", BarLoadingView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.yi_comment_empty, "field 'emptyView'");
    // The description view has no field; it is looked up only so it can receive clicks.
    view = Utils.findRequiredView(source, R.id.yi_lesson_desc, "method 'onViewClicked'");
    descClickView = view;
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
    LessonHeaderView target = this.target;
    // A second unbind fails instead of running again over nulled references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lessonTitle = null;
    target.lessonListView = null;
    target.lessonContainer = null;
    target.moreBtn = null;
    target.lessonRecommendListView = null;
    target.lessonRecommendContainer = null;
    target.commentRefreshView = null;
    target.commentLoadingBar = null;
    target.emptyView = null;

    // Removing the listeners stops these views from calling into the target after its fields are
    // gone.
    moreBtnClickView.setOnClickListener(null);
    moreBtnClickView = null;
    descClickView.setOnClickListener(null);
    descClickView = null;
  }
}
