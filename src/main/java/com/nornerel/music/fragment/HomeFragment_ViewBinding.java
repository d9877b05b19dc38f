/*
 * Binds a HomeFragment to its layout: eight views become fragment fields, and four views get
 * debounced click listeners that all forward to the same onClick, which tells them apart by id.
 * Avatar, menu and float button are both fields and click targets, while the avatar container is a
 * click target only. Each clickable view is also stored here so unbind can remove its listener
 * after the fragment's fields are nulled; unbind throws if the binding was already cleared.
 */
package com.nornerel.music.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.view.LoadingPage;
import com.nornerel.music.widget.refreshview.XRefreshView;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * Four listener holders, one per clickable view, in the order the constructor binds them.
   */
  private View view2131296939;

  private View view2131297310;

  private View view2131297139;

  private View view2131296940;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // Lookups run in this order and each throws at once if its id is missing or the type differs,
    // so a failure leaves every later field unset.
    view = Utils.findRequiredView(source, R.id.yi_avatar, "field 'avatar' and method 'onClick'");
    target.avatar = Utils.castView(view, R.id.yi_avatar, "field 'avatar'", SimpleDraweeView.class);
    view2131296939 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.yi_title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.yi_menu, "field 'menu' and method 'onClick'");
    target.menu = Utils.castView(view, R.id.yi_menu, "field 'menu'", ImageView.class);
    view2131297310 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.loadingPage = Utils.findRequiredViewAsType(source, R.id.yi_loading_page, "field 'loadingPage'", LoadingPage.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.yi_list, "field 'listView'", ListView.class);
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.yi_refresh_view, "field 'refreshView'", XRefreshView.class);
    target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.yi_reuse_switcher, "field 'viewSwitcher'", ViewSwitcher.class);
    view = Utils.findRequiredView(source, R.id.yi_float_btn, "field 'floatBtn' and method 'onClick'");
    target.floatBtn = Utils.castView(view, R.id.yi_float_btn, "field 'floatBtn'", ImageView.class);
    view2131297139 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The container has no field, only a listener; onClick may receive either the avatar's id or
    // the container's.
    view = Utils.findRequiredView(source, R.id.yi_avatar_container, "method 'onClick'");
    view2131296940 = view;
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
    HomeFragment target = this.target;
    // A null target means unbind already ran; clearing target before the fields makes a repeated
    // call fail rather than clear twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.title = null;
    target.menu = null;
    target.loadingPage = null;
    target.listView = null;
    target.refreshView = null;
    target.viewSwitcher = null;
    target.floatBtn = null;

    view2131296939.setOnClickListener(null);
    view2131296939 = null;
    view2131297310.setOnClickListener(null);
    view2131297310 = null;
    view2131297139.setOnClickListener(null);
    view2131297139 = null;
    view2131296940.setOnClickListener(null);
    view2131296940 = null;
  }
}
