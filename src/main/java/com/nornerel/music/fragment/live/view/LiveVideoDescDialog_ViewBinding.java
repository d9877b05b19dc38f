/*
 * Binds the description text view of a LiveVideoDescDialog and routes clicks on the close view to
 * its onViewClicked. unbind nulls the field, detaches the listener and may run only once.
 */
package com.nornerel.music.fragment.live.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;

public class LiveVideoDescDialog_ViewBinding implements Unbinder {
  private LiveVideoDescDialog target;

  private View closeClickView;

  @UiThread
  public LiveVideoDescDialog_ViewBinding(final LiveVideoDescDialog target, View source) {
    this.target = target;

    View view;
    target.desc = Utils.findRequiredViewAsType(source, R.id.yi_desc, "field 'desc'", TextView.class);
    // The close view is kept only so unbind can remove its listener; the dialog holds no field for
    // it.
    view = Utils.findRequiredView(source, R.id.yi_close, "method 'onViewClicked'");
    closeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveVideoDescDialog target = this.target;
    // Clearing target first makes a repeat call throw instead of touching views that were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.desc = null;

    closeClickView.setOnClickListener(null);
    closeClickView = null;
  }
}
