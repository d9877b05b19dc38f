/*
 * Connects a TrainingFragment to its layout. The constructor stores the banner in the fragment's
 * banner field. It also puts a debounced click listener on each of the six tile containers, each
 * forwarding to the fragment's onClick, which picks the action by view id. Each container view is
 * kept in its own field so that unbind can remove its listener. unbind nulls the banner, clears
 * all six listeners, and fails if called a second time.
 */
package com.nornerel.music.fragment.train;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.youth.banner.Banner;

public class TrainingFragment_ViewBinding implements Unbinder {
  private TrainingFragment target;

  /**
   * Each of these six fields holds one container view until unbind, so its listener can be
   * removed.
   */
  private View view2131297517;

  private View view2131296895;

  private View view2131297236;

  private View view2131297614;

  private View view2131297210;

  private View view2131297101;

  @UiThread
  public TrainingFragment_ViewBinding(final TrainingFragment target, View source) {
    this.target = target;

    View view;
    // Fails at bind time if the layout lacks the banner id or that view is not a Banner.
    target.banner = Utils.findRequiredViewAsType(source, R.id.yi_training_banner, "field 'banner'", Banner.class);
    // The containers are bound only for clicks, so no fragment field receives them.
    view = Utils.findRequiredView(source, R.id.yi_solfege_container, "method 'onClick'");
    view2131297517 = view;
    // Debouncing drops quick repeated taps, so a double tap opens the training screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_accompany_container, "method 'onClick'");
    view2131296895 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_listening_container, "method 'onClick'");
    view2131297236 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_theory_container, "method 'onClick'");
    view2131297614 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_knowledge_container, "method 'onClick'");
    view2131297210 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_distinguish_container, "method 'onClick'");
    view2131297101 = view;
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
    TrainingFragment target = this.target;
    // Guards against a second unbind after the fields have been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.banner = null;

    // Removing each listener drops its captured reference to the fragment.
    view2131297517.setOnClickListener(null);
    view2131297517 = null;
    view2131296895.setOnClickListener(null);
    view2131296895 = null;
    view2131297236.setOnClickListener(null);
    view2131297236 = null;
    view2131297614.setOnClickListener(null);
    view2131297614 = null;
    view2131297210.setOnClickListener(null);
    view2131297210 = null;
    view2131297101.setOnClickListener(null);
    view2131297101 = null;
  }
}
