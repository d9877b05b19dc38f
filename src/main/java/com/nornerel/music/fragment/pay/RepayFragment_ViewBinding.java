/*
 * Binds RepayFragment's fields to its layout. The constructor fills the product name, item list,
 * channel flags and buttons. It sends clicks on the zfb button, wx button and amount button to
 * onViewClicked, which dispatches by view id. unbind may run only once and releases every field
 * and listener set here.
 */
package com.nornerel.music.fragment.pay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.widget.LinearLayoutListView;

public class RepayFragment_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind runs; null marks the bindings as cleared.
   */
  private RepayFragment target;

  /**
   * The clickable views are kept so unbind can take their listeners off again.
   */
  private View view7f0802f8;

  private View view7f0802f5;

  private View view7f0802a1;

  @UiThread
  public RepayFragment_ViewBinding(final RepayFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups throw when the id is absent or the view has another type, so a layout
    // mismatch fails during binding.
    target.productName = Utils.findRequiredViewAsType(source, R.id.yi_pay_product_name, "field 'productName'", TextView.class);
    target.productItemListView = Utils.findRequiredViewAsType(source, R.id.yi_pay_product_item_list, "field 'productItemListView'", LinearLayoutListView.class);
    target.payZfbFlag = Utils.findRequiredViewAsType(source, R.id.yi_pay_zfb_flag, "field 'payZfbFlag'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.yi_pay_zfb_btn, "field 'payZfbBtn' and method 'onViewClicked'");
    target.payZfbBtn = Utils.castView(view, R.id.yi_pay_zfb_btn, "field 'payZfbBtn'", FrameLayout.class);
    view7f0802f8 = view;
    // The debouncing listener drops a repeat click that arrives before the previous one is
    // handled, so a fast double tap on a channel or pay button reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.payWxFlag = Utils.findRequiredViewAsType(source, R.id.yi_pay_wx_flag, "field 'payWxFlag'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.yi_pay_wx_btn, "field 'payWxBtn' and method 'onViewClicked'");
    target.payWxBtn = Utils.castView(view, R.id.yi_pay_wx_btn, "field 'payWxBtn'", FrameLayout.class);
    view7f0802f5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_pay_amount_btn, "field 'payAmountBtn' and method 'onViewClicked'");
    target.payAmountBtn = Utils.castView(view, R.id.yi_pay_amount_btn, "field 'payAmountBtn'", TextView.class);
    view7f0802a1 = view;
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
    RepayFragment target = this.target;
    // Calling unbind a second time fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.productName = null;
    target.productItemListView = null;
    target.payZfbFlag = null;
    target.payZfbBtn = null;
    target.payWxFlag = null;
    target.payWxBtn = null;
    target.payAmountBtn = null;

    // Clearing the listeners drops their reference to the fragment, which the views would
    // otherwise keep alive.
    view7f0802f8.setOnClickListener(null);
    view7f0802f8 = null;
    view7f0802f5.setOnClickListener(null);
    view7f0802f5 = null;
    view7f0802a1.setOnClickListener(null);
    view7f0802a1 = null;
  }
}
