/*
 * Binds the views of the wrong-answer pager screen into a BaseTrainWrongPagerFragment and routes
 * its previous, remove and next buttons to the fragment's onPreClick, onRemoveClick and
 * onNextClick. The constructor must run on the UI thread with the inflated layout as source, and
 * unbind reverses every step. Unbind works only once: it clears target first, so a second call
 * throws. The three held button views exist only so unbind can detach their listeners.
 */
package com.nornerel.music.fragment.train;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.widget.SingleDirectionViewpager;

public class BaseTrainWrongPagerFragment_ViewBinding implements Unbinder {
  private BaseTrainWrongPagerFragment target;

  /**
   * Holds the pre button so unbind can remove its click listener; the two fields below do the same
   * for the remove and next buttons.
   */
  private View view2131297732;

  private View view2131297733;

  private View view2131297731;

  @UiThread
  public BaseTrainWrongPagerFragment_ViewBinding(final BaseTrainWrongPagerFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from source or the view has the wrong
    // type, so a layout change fails here at bind time and not later as a null field.
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.yi_exercise_view_pager, "field 'viewpager'", SingleDirectionViewpager.class);
    view = Utils.findRequiredView(source, R.id.yi_wrong_pre_btn, "field 'preBtn' and method 'onPreClick'");
    target.preBtn = Utils.castView(view, R.id.yi_wrong_pre_btn, "field 'preBtn'", TextView.class);
    view2131297732 = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a quick double tap runs onPreClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_wrong_remove_btn, "field 'removeBtn' and method 'onRemoveClick'");
    target.removeBtn = Utils.castView(view, R.id.yi_wrong_remove_btn, "field 'removeBtn'", TextView.class);
    view2131297733 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_wrong_next_btn, "field 'nextBtn' and method 'onNextClick'");
    target.nextBtn = Utils.castView(view, R.id.yi_wrong_next_btn, "field 'nextBtn'", TextView.class);
    view2131297731 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseTrainWrongPagerFragment target = this.target;
    // Clearing target before anything else makes a repeated unbind fail fast instead of touching
    // already-nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewpager = null;
    target.preBtn = null;
    target.removeBtn = null;
    target.nextBtn = null;

    // Each anonymous listener captures target, so detaching the listeners stops the views from
    // keeping the fragment reachable after unbind.
    view2131297732.setOnClickListener(null);
    view2131297732 = null;
    view2131297733.setOnClickListener(null);
    view2131297733 = null;
    view2131297731.setOnClickListener(null);
    view2131297731 = null;
  }
}
