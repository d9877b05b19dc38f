/*
 * Binds LessonContentView's annotated fields to views found under the source view and routes
 * clicks on the pay button and the comment bar to onViewClicked; unbind reverses both.
 */
package com.nornerel.music.fragment.course.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;

public class LessonContentView_ViewBinding implements Unbinder {
  private LessonContentView target;

  /**
   * Held so unbind can remove the pay button's click listener.
   */
  private View view2131297224;
  /**
   * Held so unbind can remove the comment bar's click listener.
   */
  private View view2131297217;

  @UiThread
  public LessonContentView_ViewBinding(final LessonContentView target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field or method, if the view is missing or has the
    // wrong type.
    target.animatorBar = Utils.findRequiredViewAsType(source, R.id.yi_bottom_anim_bar, "field 'animatorBar'", AnimatorViewSwitcher.class);
    view = Utils.findRequiredView(source, R.id.yi_lesson_pay_btn, "field 'lessonPayBtn' and method 'onViewClicked'");
    target.lessonPayBtn = Utils.castView(view, R.id.yi_lesson_pay_btn, "field 'lessonPayBtn'", TextView.class);
    view2131297224 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.listView = Utils.findRequiredViewAsType(source, R.id.yi_lesson_comment_list_view, "field 'listView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.yi_lesson_comment_bar, "method 'onViewClicked'");
    view2131297217 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    LessonContentView target = this.target;
    // A second unbind throws because target is nulled on the first; fields and listeners are then
    // cleared so the views no longer reach the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.animatorBar = null;
    target.lessonPayBtn = null;
    target.listView = null;

    view2131297224.setOnClickListener(null);
    view2131297224 = null;
    view2131297217.setOnClickListener(null);
    view2131297217 = null;
  }
}
