/*
 * Connects TrackMainFragment's annotated fields to views found by id in the source view, and sends
 * clicks on the back view to the fragment's onClick through a debouncing listener. unbind releases
 * all of it and can run only once.
 */
package com.nornerel.music.fragment.solfege;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ScrollView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.view.LoadingPage;
import com.nornerel.music.widget.LinearLayoutListView;

public class TrackMainFragment_ViewBinding implements Unbinder {
  private TrackMainFragment target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View yiBackView;

  @UiThread
  public TrackMainFragment_ViewBinding(final TrackMainFragment target, View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequiredView throws IllegalStateException, naming the field, when the id
    // is missing from the layout.
    target.headBgView = Utils.findRequiredView(source, R.id.yi_head_bg, "field 'headBgView'");
    target.statusView = Utils.findRequiredView(source, R.id.yi_status_view, "field 'statusView'");
    target.loadingPage = Utils.findRequiredViewAsType(source, R.id.yi_loading_page, "field 'loadingPage'", LoadingPage.class);
    target.practiceHead = Utils.findRequiredViewAsType(source, R.id.yi_practice_head, "field 'practiceHead'", TrackPracticeHeaderView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.yi_list_container, "field 'scrollView'", ScrollView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.yi_list_view, "field 'listView'", LinearLayoutListView.class);
    target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.yi_reuse_switcher, "field 'viewSwitcher'", ViewSwitcher.class);
    view = Utils.findRequiredView(source, R.id.yi_back, "method 'onClick'");
    yiBackView = view;
    // The debouncing listener drops rapid repeat clicks before they reach onClick.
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
    TrackMainFragment target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headBgView = null;
    target.statusView = null;
    target.loadingPage = null;
    target.practiceHead = null;
    target.scrollView = null;
    target.listView = null;
    target.viewSwitcher = null;

    // Removes the listener so the view no longer holds the fragment after unbinding.
    yiBackView.setOnClickListener(null);
    yiBackView = null;
  }
}
