/*
 * Wires a RegActivity to its layout under ButterKnife's Unbinder contract. The constructor looks
 * up each required view under the source view and stores the ones the activity exposes as fields
 * on it. It also attaches a debouncing click listener to seven views, and every one of those
 * listeners forwards to the single target.onClick. The seven clickable views are also kept here so
 * that unbind can detach their listeners and drop every reference. unbind must run at most once
 * after construction.
 */
package com.nornerel.music.activities.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;

public class RegActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already released.
   */
  private RegActivity target;

  private View view2131296314;

  private View view2131296465;

  private View view2131296312;

  private View view2131297135;

  private View view2131297432;

  private View view2131297734;

  private View view2131296936;

  @UiThread
  public RegActivity_ViewBinding(RegActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set,
    // or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegActivity_ViewBinding(final RegActivity target, View source) {
    this.target = target;

    View view;
    // Every lookup is required: a missing id or a wrong widget type throws, and the quoted
    // description names the field or method in that error.
    target.regNum = Utils.findRequiredViewAsType(source, R.id.regNum, "field 'regNum'", EditText.class);
    target.edtVerify = Utils.findRequiredViewAsType(source, R.id.edtVerify, "field 'edtVerify'", EditText.class);
    // btn_verify is both a field and a click source, so the raw view is found once, cast for the
    // field, and kept for unbind.
    view = Utils.findRequiredView(source, R.id.btn_verify, "field 'btn_verify' and method 'onClick'");
    target.btn_verify = Utils.castView(view, R.id.btn_verify, "field 'btn_verify'", TextView.class);
    view2131296314 = view;
    // Like every listener below, this passes the clicked view to the activity's one onClick, which
    // has to tell the buttons apart from that view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_title_return, "field 'iv_title_return' and method 'onClick'");
    target.iv_title_return = Utils.castView(view, R.id.iv_title_return, "field 'iv_title_return'", ImageView.class);
    view2131296465 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_title_name = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'tv_title_name'", TextView.class);
    target.iv_settings = Utils.findRequiredViewAsType(source, R.id.iv_settings, "field 'iv_settings'", ImageView.class);
    target.tv_settings = Utils.findRequiredViewAsType(source, R.id.tv_settings, "field 'tv_settings'", TextView.class);
    target.tv_error = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tv_error'", TextView.class);
    target.ll_error = Utils.findRequiredViewAsType(source, R.id.ll_error, "field 'll_error'", LinearLayout.class);
    target.audioVerifyContainer = Utils.findRequiredViewAsType(source, R.id.yi_audio_verify_container, "field 'audioVerifyContainer'", LinearLayout.class);
    // From here on the views are bound only for their listener; the activity keeps no field for
    // btn_reg, yi_feedback, yi_qq_btn, yi_wx_btn or yi_audio_verify.
    view = Utils.findRequiredView(source, R.id.btn_reg, "method 'onClick'");
    view2131296312 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_feedback, "method 'onClick'");
    view2131297135 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_qq_btn, "method 'onClick'");
    view2131297432 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_wx_btn, "method 'onClick'");
    view2131297734 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_audio_verify, "method 'onClick'");
    view2131296936 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegActivity target = this.target;
    // The target is nulled before anything else, so a second unbind call fails here instead of
    // touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.regNum = null;
    target.edtVerify = null;
    target.btn_verify = null;
    target.iv_title_return = null;
    target.tv_title_name = null;
    target.iv_settings = null;
    target.tv_settings = null;
    target.tv_error = null;
    target.ll_error = null;
    target.audioVerifyContainer = null;

    // Detaching the listeners means the views no longer hold the anonymous listeners, each of
    // which references the activity.
    view2131296314.setOnClickListener(null);
    view2131296314 = null;
    view2131296465.setOnClickListener(null);
    view2131296465 = null;
    view2131296312.setOnClickListener(null);
    view2131296312 = null;
    view2131297135.setOnClickListener(null);
    view2131297135 = null;
    view2131297432.setOnClickListener(null);
    view2131297432 = null;
    view2131297734.setOnClickListener(null);
    view2131297734 = null;
    view2131296936.setOnClickListener(null);
    view2131296936 = null;
  }
}
