/*
 * Binds a PracticeFragment's view fields to views in an inflated layout and sends clicks from
 * three views to the fragment's onClick, then undoes both in unbind. The constructor looks up each
 * required view by id in source, casting where the field has a narrower type. It attaches a
 * debouncing click listener to the share icon, back and title bar views, and keeps those three
 * views so unbind can detach the listeners. unbind clears the target reference before anything
 * else, so a second call throws IllegalStateException.
 */
package com.nornerel.music.fragment.train;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.view.LoadingPage;
import com.nornerel.music.widget.LinearLayoutListView;
import com.nornerel.music.widget.train.PracticeHeaderView;

public class PracticeFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; set to null in unbind, which is how a repeated unbind is
   * detected.
   */
  private PracticeFragment target;

  /**
   * Views that carry click listeners are held here because back and title bar have no field on the
   * target, so this is the only handle unbind has to remove their listeners.
   */
  private View shareIconView;
  private View backView;
  private View titleBarView;

  @UiThread
  public PracticeFragment_ViewBinding(final PracticeFragment target,
                                      View source) {
    this.target = target;

    View view;
    target.headBackground = Utils.findRequiredView(source, R.id.yi_head_bg, "field 'headBackground'");
    target.statusView = Utils.findRequiredView(source, R.id.yi_status_view, "field 'statusView'");
    target.titleView = Utils.findRequiredViewAsType(source, R.id.yi_title, "field 'titleView'", TextView.class);
    target.titleIcon = Utils.findRequiredViewAsType(source, R.id.yi_title_icon, "field 'titleIcon'", ImageView.class);
    // The share view is both a field and a click source, so it is found once as a plain View, cast
    // for the field, and the uncast reference keeps the listener.
    view = Utils.findRequiredView(source, R.id.yi_share, "field 'shareIcon' and method 'onClick'");
    target.shareIcon = Utils.castView(view, R.id.yi_share, "field 'shareIcon'", ImageView.class);
    shareIconView = view;
    // Debouncing collapses rapid repeated taps into one call to the fragment's onClick, which
    // receives the tapped view and can tell the three sources apart by it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.practiceHead = Utils.findRequiredViewAsType(source, R.id.yi_practice_head, "field 'practiceHead'", PracticeHeaderView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.yi_list_view, "field 'listView'", LinearLayoutListView.class);
    target.loadingPage = Utils.findRequiredViewAsType(source, R.id.yi_loading_page, "field 'loadingPage'", LoadingPage.class);
    target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.yi_reuse_switcher, "field 'viewSwitcher'", ViewSwitcher.class);
    view = Utils.findRequiredView(source, R.id.yi_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_title_bar, "method 'onClick'");
    titleBarView = view;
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
    PracticeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headBackground = null;
    target.statusView = null;
    target.titleView = null;
    target.titleIcon = null;
    target.shareIcon = null;
    target.practiceHead = null;
    target.listView = null;
    target.loadingPage = null;
    target.viewSwitcher = null;

    // Removing the listeners stops these views from calling into a fragment whose fields are now
    // null.
    shareIconView.setOnClickListener(null);
    shareIconView = null;
    backView.setOnClickListener(null);
    backView = null;
    titleBarView.setOnClickListener(null);
    titleBarView = null;
  }
}
