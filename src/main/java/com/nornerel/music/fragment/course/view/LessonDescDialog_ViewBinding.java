/*
 * Binds LessonDescDialog's description text view and routes close-button clicks to onViewClicked;
 * unbind clears both.
 */
package com.nornerel.music.fragment.course.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;

public class LessonDescDialog_ViewBinding implements Unbinder {
  private LessonDescDialog target;

  /**
   * Held so unbind can remove the close button's click listener.
   */
  private View view2131296959;

  @UiThread
  public LessonDescDialog_ViewBinding(final LessonDescDialog target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the view is missing or is not a TextView.
    target.desc = Utils.findRequiredViewAsType(source, R.id.yi_desc, "field 'desc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.yi_close, "method 'onViewClicked'");
    view2131296959 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    LessonDescDialog target = this.target;
    // Guards against a second unbind; the target reference is dropped before its field is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.desc = null;

    view2131296959.setOnClickListener(null);
    view2131296959 = null;
  }
}
