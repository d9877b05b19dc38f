/*
 * Wires both buttons of PayPreviewFragment to its onViewClicked. The constructor finds R.id.test
 * and R.id.test_2 in the source view, keeps them, and installs a DebouncingOnClickListener on
 * each. unbind removes the listeners and drops the references. It may run only once: a second call
 * finds target null and throws IllegalStateException.
 */
package com.nornerel.music.fragment.pay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;

public class PayPreviewFragment_ViewBinding implements Unbinder {
  private PayPreviewFragment target;

  /**
   * Kept so unbind can detach the listener and release the view.
   */
  private View view2131296643;

  private View view2131296644;

  @UiThread
  public PayPreviewFragment_ViewBinding(final PayPreviewFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.test, "method 'onViewClicked'");
    view2131296643 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.test_2, "method 'onViewClicked'");
    view2131296644 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296643.setOnClickListener(null);
    view2131296643 = null;
    view2131296644.setOnClickListener(null);
    view2131296644 = null;
  }
}
