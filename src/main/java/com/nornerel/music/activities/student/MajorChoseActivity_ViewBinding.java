/*
 * Connects MajorChoseActivity's annotated fields to views in its window and sends taps on the
 * return arrow and confirm text to its onClick. The two-argument constructor looks up each
 * required view and casts it to its field's type. It keeps the two clickable views so unbind can
 * detach their listeners. unbind nulls every field and listener and may run only once.
 */
package com.nornerel.music.activities.student;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;

public class MajorChoseActivity_ViewBinding implements Unbinder {
  private MajorChoseActivity target;

  private View iv_title_return_view;

  private View tv_settings_view;

  @UiThread
  public MajorChoseActivity_ViewBinding(MajorChoseActivity target) {
    // The window's decor view is the search root, so any view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MajorChoseActivity_ViewBinding(final MajorChoseActivity target, View source) {
    this.target = target;

    View view;
    target.lv_major = Utils.findRequiredViewAsType(source, R.id.lv_major, "field 'lv_major'", ListView.class);
    target.tv_title_name = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'tv_title_name'", TextView.class);
    // Lookup and cast are split so the raw view can be kept for its listener; the description
    // names both the field and the method and appears in the error when the view is missing.
    view = Utils.findRequiredView(source, R.id.iv_title_return, "field 'iv_title_return' and method 'onClick'");
    target.iv_title_return = Utils.castView(view, R.id.iv_title_return, "field 'iv_title_return'", ImageView.class);
    iv_title_return_view = view;
    // ButterKnife's debouncing listener collapses rapid repeated taps, so a quick double tap does
    // not reach onClick twice.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    MajorChoseActivity target = this.target;
    // A second unbind throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv_major = null;
    target.tv_title_name = null;
    target.iv_title_return = null;
    target.iv_settings = null;
    target.tv_settings = null;

    // The listeners are removed because they capture target and would keep the activity reachable
    // through these views.
    iv_title_return_view.setOnClickListener(null);
    iv_title_return_view = null;
    tv_settings_view.setOnClickListener(null);
    tv_settings_view = null;
  }
}
