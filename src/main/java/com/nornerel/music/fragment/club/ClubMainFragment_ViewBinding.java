/*
 * Binds ClubMainFragment's view fields to views found by id under the given root and sends
 * title-bar clicks to its onClick through a debouncing listener; unbind nulls those fields and
 * detaches the listener, and may run only once.
 */
package com.nornerel.music.fragment.club;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.view.LoadingPage;

public class ClubMainFragment_ViewBinding implements Unbinder {
  private ClubMainFragment target;

  private View titleBarView;

  @UiThread
  public ClubMainFragment_ViewBinding(final ClubMainFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at bind time if the id is missing or the view has another type, so the
    // layout must contain all of them.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.yi_title, "field 'titleView'", TextView.class);
    target.titleIcon = Utils.findRequiredViewAsType(source, R.id.yi_title_icon, "field 'titleIcon'", ImageView.class);
    target.loadingPage = Utils.findRequiredViewAsType(source, R.id.yi_loading_page, "field 'loadingPage'", LoadingPage.class);
    target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.yi_reuse_switcher, "field 'viewSwitcher'", ViewSwitcher.class);
    target.tabContainer = Utils.findRequiredViewAsType(source, R.id.yi_tab_container, "field 'tabContainer'", LinearLayout.class);
    target.tabContainerLine = Utils.findRequiredView(source, R.id.yi_tab_container_line, "field 'tabContainerLine'");
    view = Utils.findRequiredView(source, R.id.yi_title_bar, "method 'onClick'");
    titleBarView = view;
    // DebouncingOnClickListener drops clicks that follow too closely, on top of onClick's own
    // hasLoaded check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ClubMainFragment target = this.target;
    // A second call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.titleIcon = null;
    target.loadingPage = null;
    target.viewSwitcher = null;
    target.tabContainer = null;
    target.tabContainerLine = null;

    // Removing the listener drops the view's reference to target.
    titleBarView.setOnClickListener(null);
    titleBarView = null;
  }
}
