/*
 * Connects PayConfirmFragment to its layout: it finds the two required buttons by id and forwards
 * their clicks to onViewClicked, and unbind later removes those listeners and drops the
 * references.
 */
package com.nornerel.music.fragment.pay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;

public class PayConfirmFragment_ViewBinding implements Unbinder {
  private PayConfirmFragment target;

  private View testView;
  private View test2View;

  @UiThread
  public PayConfirmFragment_ViewBinding(final PayConfirmFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if R.id.test is missing from the layout; the text names the method
    // that needed it.
    view = Utils.findRequiredView(source, R.id.test, "method 'onViewClicked'");
    testView = view;
    // DebouncingOnClickListener drops a second click that arrives before the first one has been
    // handled, in addition to the isPaying guard in the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.test_2, "method 'onViewClicked'");
    test2View = view;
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
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    testView.setOnClickListener(null);
    testView = null;
    test2View.setOnClickListener(null);
    test2View = null;
  }
}
