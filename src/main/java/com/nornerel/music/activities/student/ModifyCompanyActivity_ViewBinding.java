/*
 * Connects ModifyCompanyActivity's six annotated fields to views in its window and sends taps on
 * the return arrow and confirm text to its onClick. Each required view is looked up and cast to
 * its field's type, and the two clickable views are kept so unbind can detach their listeners.
 * unbind nulls every field and both listeners and may run only once.
 */
package com.nornerel.music.activities.student;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;

public class ModifyCompanyActivity_ViewBinding implements Unbinder {
  private ModifyCompanyActivity target;

  private View iv_title_return_view;

  private View tv_settings_view;

  @UiThread
  public ModifyCompanyActivity_ViewBinding(ModifyCompanyActivity target) {
    // The window's decor view is the search root, so views anywhere in the activity's layout can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyCompanyActivity_ViewBinding(final ModifyCompanyActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title_name = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'tv_title_name'", TextView.class);
    // Lookup and cast are split so the raw view can be kept for its listener; the description
    // names both the field and the method and appears in the error when the view is missing.
    view = Utils.findRequiredView(source, R.id.iv_title_return, "field 'iv_title_return' and method 'onClick'");
    target.iv_title_return = Utils.castView(view, R.id.iv_title_return, "field 'iv_title_return'", ImageView.class);
    iv_title_return_view = view;
    // ButterKnife's debouncing listener collapses rapid repeated taps, so a double tap on confirm
    // does not reach onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_settings = Utils.findRequiredViewAsType(source, R.id.iv_settings, "field 'iv_settings'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_settings, "field 'tv_settings' and method 'onClick'");
    target.tv_settings = Utils.castView(view, R.id.tv_settings, "field 'tv_settings'", TextView.class);
    tv_settings_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The input and count-tip views are looked up after the click wiring; all six lookups must
    // succeed or construction fails.
    target.et_input = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'et_input'", EditText.class);
    target.txtCountTips = Utils.findRequiredViewAsType(source, R.id.yi_text_count_tips, "field 'txtCountTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyCompanyActivity target = this.target;
    // A second unbind throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title_name = null;
    target.iv_title_return = null;
    target.iv_settings = null;
    target.tv_settings = null;
    target.et_input = null;
    target.txtCountTips = null;

    // The listeners are removed because they capture target and would keep the activity reachable
    // through these views.
    iv_title_return_view.setOnClickListener(null);
    iv_title_return_view = null;
    tv_settings_view.setOnClickListener(null);
    tv_settings_view = null;
  }
}
