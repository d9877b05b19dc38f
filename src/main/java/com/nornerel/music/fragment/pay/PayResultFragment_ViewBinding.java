/*
 * Wires a PayResultFragment to its inflated layout. The constructor looks up each required child
 * view, stores it in the fragment's fields, and sends clicks on the left button, right button and
 * help view to the one onViewClicked handler, which tells them apart by view id. unbind undoes all
 * of this, may run only once, and leaves the fragment holding none of these views.
 */
package com.nornerel.music.fragment.pay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;

public class PayResultFragment_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind runs; null marks the bindings as already cleared.
   */
  private PayResultFragment target;

  /**
   * Each clickable view is kept here so unbind can remove its listener again.
   */
  private View view7f0802a2;

  private View view7f080298;

  private View view7f080295;

  @UiThread
  public PayResultFragment_ViewBinding(final PayResultFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has another type, so a layout mismatch
    // fails at bind time instead of showing up later as a null field.
    target.stateImg = Utils.findRequiredViewAsType(source, R.id.yi_pay_state_img, "field 'stateImg'", ImageView.class);
    target.stateTxt = Utils.findRequiredViewAsType(source, R.id.yi_pay_state_txt, "field 'stateTxt'", TextView.class);
    target.channelView = Utils.findRequiredViewAsType(source, R.id.yi_pay_channel, "field 'channelView'", ImageView.class);
    target.payAmount = Utils.findRequiredViewAsType(source, R.id.yi_pay_amount, "field 'payAmount'", TextView.class);
    target.payProductName = Utils.findRequiredViewAsType(source, R.id.yi_pay_product_name, "field 'payProductName'", TextView.class);
    target.payExpiryTime = Utils.findRequiredViewAsType(source, R.id.yi_pay_expiry_time, "field 'payExpiryTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.yi_pay_left_btn, "field 'payLeftBtn' and method 'onViewClicked'");
    target.payLeftBtn = Utils.castView(view, R.id.yi_pay_left_btn, "field 'payLeftBtn'", TextView.class);
    view7f0802a2 = view;
    // Butter Knife's debouncing listener drops a repeat click that arrives before the previous one
    // is handled, so one quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_pay_right_btn, "field 'payRightBtn' and method 'onViewClicked'");
    target.payRightBtn = Utils.castView(view, R.id.yi_pay_right_btn, "field 'payRightBtn'", TextView.class);
    view7f080298 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The help view gets a click handler but no fragment field, so view7f080295 is its only holder
    // here.
    view = Utils.findRequiredView(source, R.id.yi_pay_help, "method 'onViewClicked'");
    view7f080295 = view;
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
    PayResultFragment target = this.target;
    // A second unbind call fails here rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stateImg = null;
    target.stateTxt = null;
    target.channelView = null;
    target.payAmount = null;
    target.payProductName = null;
    target.payExpiryTime = null;
    target.payLeftBtn = null;
    target.payRightBtn = null;

    // The listeners capture the fragment, so they are removed to stop the views from keeping it
    // reachable.
    view7f0802a2.setOnClickListener(null);
    view7f0802a2 = null;
    view7f080298.setOnClickListener(null);
    view7f080298 = null;
    view7f080295.setOnClickListener(null);
    view7f080295 = null;
  }
}
