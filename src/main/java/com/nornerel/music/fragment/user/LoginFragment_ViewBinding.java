/*
 * Connects LoginFragment to its layout. It looks up the four fields by id and attaches debounced
 * click listeners that call getVerifyCodeClick and onLoginClick on the fragment. The two clickable
 * views are kept so unbind can detach their listeners as well as null the fields.
 */
package com.nornerel.music.fragment.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  /**
   * Kept only so unbind can remove the listener set on this view.
   */
  private View verifyBtnView;

  private View loginBtnView;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    target.loginTel = Utils.findRequiredViewAsType(source, R.id.yi_login_tel, "field 'loginTel'", EditText.class);
    // The verify view is looked up once and used both as the field and as the click source, so
    // both refer to the same view.
    view = Utils.findRequiredView(source, R.id.yi_verify_btn, "field 'verifyBtn' and method 'getVerifyCodeClick'");
    target.verifyBtn = Utils.castView(view, R.id.yi_verify_btn, "field 'verifyBtn'", TextView.class);
    verifyBtnView = view;
    // DebouncingOnClickListener ignores repeat clicks delivered in quick succession, so a double
    // tap does not trigger two calls.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getVerifyCodeClick();
      }
    });
    target.loginCode = Utils.findRequiredViewAsType(source, R.id.yi_login_code, "field 'loginCode'", EditText.class);
    target.loginTips = Utils.findRequiredViewAsType(source, R.id.yi_login_tips, "field 'loginTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.yi_login_btn, "method 'onLoginClick'");
    loginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    // A second unbind throws because target was nulled the first time. Removing the listeners
    // stops the views from calling into the fragment after unbinding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginTel = null;
    target.verifyBtn = null;
    target.loginCode = null;
    target.loginTips = null;

    verifyBtnView.setOnClickListener(null);
    verifyBtnView = null;
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
  }
}
