/*
 * Binds FeedbackSuccessFragment's close button with ButterKnife and sends its debounced clicks to
 * target.onClick. unbind detaches that listener, and calling it a second time throws
 * IllegalStateException.
 */
package com.nornerel.music.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;

public class FeedbackSuccessFragment_ViewBinding implements Unbinder {
  private FeedbackSuccessFragment target;

  /**
   * Held only so that unbind can remove its click listener.
   */
  private View yiCloseView;

  @UiThread
  public FeedbackSuccessFragment_ViewBinding(final FeedbackSuccessFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.yi_close, "method 'onClick'");
    yiCloseView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    yiCloseView.setOnClickListener(null);
    yiCloseView = null;
  }
}
