/*
 * Connects ChooseSongFragment's views to its fields and sends clicks to its onClick, then undoes
 * both in unbind. The constructor looks up each required view in the source, failing if one is
 * missing or of the wrong type. It keeps each clicked view so unbind can remove its listener, and
 * unbind can run only once.
 */
package com.nornerel.music.fragment.club.audition;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.view.StateImageView;
import com.nornerel.music.widget.StateLinearLayout;

public class ChooseSongFragment_ViewBinding implements Unbinder {
  private ChooseSongFragment target;

  private View submitButtonView;

  private View selectedView;

  /**
   * The submit button and the selected area both forward to the same onClick, which switches on
   * view id; DebouncingOnClickListener suppresses rapid repeated clicks.
   */
  @UiThread
  public ChooseSongFragment_ViewBinding(final ChooseSongFragment target, View source) {
    this.target = target;

    View view;
    target.stateView = Utils.findRequiredViewAsType(source, R.id.yi_club_choose_state, "field 'stateView'", StateImageView.class);
    target.countView = Utils.findRequiredViewAsType(source, R.id.yi_club_choose_count, "field 'countView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.yi_club_submit, "field 'submitButton' and method 'onClick'");
    target.submitButton = Utils.castView(view, R.id.yi_club_submit, "field 'submitButton'", StateLinearLayout.class);
    submitButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The selected area has no field in the fragment; it is kept here only so unbind can clear its
    // listener.
    view = Utils.findRequiredView(source, R.id.yi_selected, "method 'onClick'");
    selectedView = view;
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
    ChooseSongFragment target = this.target;
    // A second call throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stateView = null;
    target.countView = null;
    target.submitButton = null;

    submitButtonView.setOnClickListener(null);
    submitButtonView = null;
    selectedView.setOnClickListener(null);
    selectedView = null;
  }
}
