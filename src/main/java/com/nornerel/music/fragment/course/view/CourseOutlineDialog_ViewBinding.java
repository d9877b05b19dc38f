/*
 * Wires CourseOutlineDialog's views for ButterKnife. The constructor finds the outline ListView
 * and the close button in the source view and sends close clicks to onViewClicked; unbind undoes
 * both.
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

public class CourseOutlineDialog_ViewBinding implements Unbinder {
  private CourseOutlineDialog target;

  private View view2131296959;

  @UiThread
  public CourseOutlineDialog_ViewBinding(final CourseOutlineDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the layout, so both views must be present.
    target.outlineListView = Utils.findRequiredViewAsType(source, R.id.dialog_course_outline_list, "field 'outlineListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.yi_close, "method 'onViewClicked'");
    view2131296959 = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been posted
    // through, so rapid taps call onViewClicked once.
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
    CourseOutlineDialog target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.outlineListView = null;

    view2131296959.setOnClickListener(null);
    view2131296959 = null;
  }
}
