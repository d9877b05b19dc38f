/*
 * Connects an AboutUsFragment to its inflated layout. The constructor finds four required views,
 * assigns them to the fragment's fields, and attaches debounced click listeners that call
 * onClickQQ and onCheckUpdate. unbind reverses this by clearing those fields and detaching both
 * listeners, and it may run only once per binding.
 */
package com.nornerel.music.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.view.badge.BadgeTextView;

public class AboutUsFragment_ViewBinding implements Unbinder {
  private AboutUsFragment target;

  /**
   * Holds the rl_custom_service_qq view so unbind can detach its listener; the next field holds
   * the yi_check_update_container view for the same reason.
   */
  private View view2131296562;

  private View view2131296957;

  @UiThread
  public AboutUsFragment_ViewBinding(final AboutUsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, if the id is missing or has another type,
    // so the layout must contain all four views.
    target.appName = Utils.findRequiredViewAsType(source, R.id.yi_app_name, "field 'appName'", TextView.class);
    target.tv_version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", TextView.class);
    target.serviceQQ = Utils.findRequiredViewAsType(source, R.id.yi_service_qq, "field 'serviceQQ'", TextView.class);
    target.badgeTextView = Utils.findRequiredViewAsType(source, R.id.yi_badge, "field 'badgeTextView'", BadgeTextView.class);
    view = Utils.findRequiredView(source, R.id.rl_custom_service_qq, "method 'onClickQQ'");
    view2131296562 = view;
    // DebouncingOnClickListener ignores a click that arrives right after another, so a quick
    // double tap runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickQQ();
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_check_update_container, "method 'onCheckUpdate'");
    view2131296957 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckUpdate();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutUsFragment target = this.target;
    // target is cleared before anything else, so a second unbind call throws here instead of
    // touching views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appName = null;
    target.tv_version = null;
    target.serviceQQ = null;
    target.badgeTextView = null;

    view2131296562.setOnClickListener(null);
    view2131296562 = null;
    view2131296957.setOnClickListener(null);
    view2131296957 = null;
  }
}
