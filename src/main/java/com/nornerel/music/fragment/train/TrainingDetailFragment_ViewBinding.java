/*
 * Connects a TrainingDetailFragment to the views inside its inflated layout. The constructor looks
 * up each required view by id in the source view and stores it in the matching fragment field. The
 * float button and the comment bar also get click listeners that forward to the fragment's
 * onClick. unbind undoes all of this: it nulls the fields and removes the two listeners. It must
 * be called at most once.
 */
package com.nornerel.music.fragment.train;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.view.AnimaViewSwitcher;
import com.nornerel.music.widget.train.PracticeBottomBar;
import com.nornerel.music.widget.train.PracticeViewPager;

public class TrainingDetailFragment_ViewBinding implements Unbinder {
  private TrainingDetailFragment target;

  /**
   * Keeps the float button so that unbind can remove its click listener. view2131296953 keeps the
   * comment bar for the same reason.
   */
  private View view2131297139;

  private View view2131296953;

  @UiThread
  public TrainingDetailFragment_ViewBinding(final TrainingDetailFragment target, View source) {
    this.target = target;

    View view;
    // Butter Knife's findRequiredViewAsType throws if the id is missing or the view has another
    // type. The quoted description is only used in that error message.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.yi_parent_scroll, "field 'scrollView'", ScrollView.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.yi_ad_header, "field 'adView'", ImageView.class);
    target.practiceViewPager = Utils.findRequiredViewAsType(source, R.id.yi_view_pager, "field 'practiceViewPager'", PracticeViewPager.class);
    target.shadowView = Utils.findRequiredView(source, R.id.yi_practice_page_shadow, "field 'shadowView'");
    target.pagerContainer = Utils.findRequiredViewAsType(source, R.id.yi_pager_container, "field 'pagerContainer'", FrameLayout.class);
    // One lookup serves both the field and the click binding. castView then checks the type of the
    // view that was already found.
    view = Utils.findRequiredView(source, R.id.yi_float_btn, "field 'floatBtn' and method 'onClick'");
    target.floatBtn = Utils.castView(view, R.id.yi_float_btn, "field 'floatBtn'", ImageView.class);
    view2131297139 = view;
    // The debouncing listener drops quick repeated taps, so a double tap reaches target.onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.bottomContainer = Utils.findRequiredViewAsType(source, R.id.yi_bottom_bar, "field 'bottomContainer'", AnimaViewSwitcher.class);
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.yi_bottom_practice_bar, "field 'bottomBar'", PracticeBottomBar.class);
    view = Utils.findRequiredView(source, R.id.yi_bottom_cmt_bar, "field 'commentBar' and method 'onClick'");
    target.commentBar = Utils.castView(view, R.id.yi_bottom_cmt_bar, "field 'commentBar'", TextView.class);
    view2131296953 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.yi_progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainingDetailFragment target = this.target;
    // A second unbind finds target already null and fails here instead of silently touching
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.adView = null;
    target.practiceViewPager = null;
    target.shadowView = null;
    target.pagerContainer = null;
    target.floatBtn = null;
    target.bottomContainer = null;
    target.bottomBar = null;
    target.commentBar = null;
    target.progressBar = null;

    // Removing the listeners drops the anonymous classes' references to the fragment they
    // captured.
    view2131297139.setOnClickListener(null);
    view2131297139 = null;
    view2131296953.setOnClickListener(null);
    view2131296953 = null;
  }
}
