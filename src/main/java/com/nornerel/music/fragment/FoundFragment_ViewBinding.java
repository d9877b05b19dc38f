/*
 * Binds a FoundFragment to its layout: the title text and banner become fields, while the search
 * and famous-teacher views get only debounced click listeners that forward to the fragment's
 * onClick. The two clickable views are kept here just so unbind can detach their listeners. unbind
 * also clears the two fields and throws if called a second time.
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
import com.youth.banner.Banner;

public class FoundFragment_ViewBinding implements Unbinder {
  private FoundFragment target;

  private View view2131297501;

  private View view2131297126;

  @UiThread
  public FoundFragment_ViewBinding(final FoundFragment target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.yi_found_title, "field 'titleView'", TextView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.yi_found_banner, "field 'banner'", Banner.class);
    // Bound for the click only; the fragment has no field for this view, so view2131297501 is the
    // sole reference kept to it.
    view = Utils.findRequiredView(source, R.id.yi_search, "method 'onClick'");
    view2131297501 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_famous_teacher, "method 'onClick'");
    view2131297126 = view;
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
    FoundFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.banner = null;

    view2131297501.setOnClickListener(null);
    view2131297501 = null;
    view2131297126.setOnClickListener(null);
    view2131297126 = null;
  }
}
