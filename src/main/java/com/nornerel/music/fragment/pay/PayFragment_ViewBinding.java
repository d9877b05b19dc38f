/*
 * Connects PayFragment to its layout. The constructor looks up each required view by id and casts
 * it into the fragment's bound fields. It also sets debouncing click listeners on the two channel
 * buttons and the pay button, each forwarding to onViewClicked. unbind reverses this by nulling
 * the fields and removing the listeners, and it may run only once.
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

public class PayFragment_ViewBinding implements Unbinder {
  private PayFragment target;

  private View payZfbBtnView;
  private View payWxBtnView;
  private View payAmountBtnView;

  @UiThread
  public PayFragment_ViewBinding(final PayFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, and the text names the
    // field involved.
    target.productName = Utils.findRequiredViewAsType(source, R.id.yi_pay_product_name, "field 'productName'", TextView.class);
    target.productItemListView = Utils.findRequiredViewAsType(source, R.id.yi_pay_product_item_list, "field 'productItemListView'", LinearLayoutListView.class);
    target.payZfbFlag = Utils.findRequiredViewAsType(source, R.id.yi_pay_zfb_flag, "field 'payZfbFlag'", ImageView.class);
    // Each clickable view is fetched once and used both for its field and for its listener. The
    // raw View is kept so unbind can clear the listener.
    view = Utils.findRequiredView(source, R.id.yi_pay_zfb_btn, "field 'payZfbBtn' and method 'onViewClicked'");
    target.payZfbBtn = Utils.castView(view, R.id.yi_pay_zfb_btn, "field 'payZfbBtn'", FrameLayout.class);
    payZfbBtnView = view;
    // A second click that arrives before the first one has been handled is dropped, so a quick
    // double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.payWxFlag = Utils.findRequiredViewAsType(source, R.id.yi_pay_wx_flag, "field 'payWxFlag'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.yi_pay_wx_btn, "field 'payWxBtn' and method 'onViewClicked'");
    target.payWxBtn = Utils.castView(view, R.id.yi_pay_wx_btn, "field 'payWxBtn'", FrameLayout.class);
    payWxBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_pay_amount_btn, "field 'payAmountBtn' and method 'onViewClicked'");
    target.payAmountBtn = Utils.castView(view, R.id.yi_pay_amount_btn, "field 'payAmountBtn'", TextView.class);
    payAmountBtnView = view;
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
    // The local copy keeps the fragment reachable while its fields are cleared after this.target
    // has been nulled. A second call throws.
    PayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment has no view references, so its methods that touch these views
    // cannot run until a new binding exists.
    target.productName = null;
    target.productItemListView = null;
    target.payZfbFlag = null;
    target.payZfbBtn = null;
    target.payWxFlag = null;
    target.payWxBtn = null;
    target.payAmountBtn = null;

    // Removes the click listeners so the views no longer call into the fragment.
    payZfbBtnView.setOnClickListener(null);
    payZfbBtnView = null;
    payWxBtnView.setOnClickListener(null);
    payWxBtnView = null;
    payAmountBtnView.setOnClickListener(null);
    payAmountBtnView = null;
  }
}
