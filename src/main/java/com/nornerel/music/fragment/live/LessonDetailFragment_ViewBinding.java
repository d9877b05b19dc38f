/*
 * Connects LessonDetailFragment's annotated fields to views in its layout, routes clicks on the
 * pay view to onViewClicked, and undoes all of it in unbind. The constructor fails through Utils
 * when a required view id is missing or has another type. unbind may run only once, because a
 * second call finds target null and throws.
 */
package com.nornerel.music.fragment.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;

public class LessonDetailFragment_ViewBinding implements Unbinder {
  private LessonDetailFragment target;

  private View lessonPayView;

  @UiThread
  public LessonDetailFragment_ViewBinding(final LessonDetailFragment target, View source) {
    this.target = target;

    target.playerContainer = Utils.findRequiredViewAsType(source, R.id.yi_player_container, "field 'playerContainer'", FrameLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.yi_lesson_pay, "field 'lessonPay' and method 'onViewClicked'");
    target.lessonPay = Utils.castView(view, R.id.yi_lesson_pay, "field 'lessonPay'", TextView.class);
    // Kept so unbind can remove the click listener set here.
    lessonPayView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before forwarding to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.commentListView = Utils.findRequiredViewAsType(source, R.id.yi_comment_list, "field 'commentListView'", ListView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.yi_comment_empty, "field 'emptyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LessonDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call throw instead of running twice.
    this.target = null;

    target.playerContainer = null;
    target.lessonPay = null;
    target.commentListView = null;
    target.emptyView = null;

    lessonPayView.setOnClickListener(null);
    lessonPayView = null;
  }
}
