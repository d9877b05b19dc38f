/*
 * Binds the dialog's ListView field and sends debounced clicks on the close view to onViewClicked;
 * unbind clears both once and throws if it is called again.
 */
package com.nornerel.music.fragment.course.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;

public class LessonListDialog_ViewBinding implements Unbinder {
  private LessonListDialog target;

  private View closeClickView;

  @UiThread
  public LessonListDialog_ViewBinding(final LessonListDialog target, View source) {
    this.target = target;

    View view;
    // Throws at bind time if the layout lacks this id or the view is not a ListView.
    target.lessonListView = Utils.findRequiredViewAsType(source, R.id.dialog_lesson_list, "field 'lessonListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.yi_close, "method 'onViewClicked'");
    closeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LessonListDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lessonListView = null;

    // The listener is removed so the close view no longer calls into the dialog after unbinding.
    closeClickView.setOnClickListener(null);
    closeClickView = null;
  }
}
