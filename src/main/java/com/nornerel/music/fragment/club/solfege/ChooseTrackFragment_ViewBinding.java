/*
 * Connects a ChooseTrackFragment to its layout. It types the state icon, the count text and the
 * submit button into the fragment's fields, and sends taps on the submit button to the fragment's
 * onClick through a debouncing listener. The submit view is also kept here so that unbind can
 * detach its listener. unbind may run only once.
 */
package com.nornerel.music.fragment.club.solfege;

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

public class ChooseTrackFragment_ViewBinding implements Unbinder {
  private ChooseTrackFragment target;

  /**
   * Kept apart from the fragment's field so the listener can still be removed after that field is
   * nulled.
   */
  private View submitButtonView;

  @UiThread
  public ChooseTrackFragment_ViewBinding(final ChooseTrackFragment target, View source) {
    this.target = target;

    target.stateView = Utils.findRequiredViewAsType(source, R.id.yi_club_choose_state, "field 'stateView'", StateImageView.class);
    target.countView = Utils.findRequiredViewAsType(source, R.id.yi_club_choose_count, "field 'countView'", TextView.class);
    View view;
    // One lookup serves both the field and the click handler; it throws if the id is missing from
    // source.
    view = Utils.findRequiredView(source, R.id.yi_club_submit, "field 'submitButton' and method 'onClick'");
    target.submitButton = Utils.castView(view, R.id.yi_club_submit, "field 'submitButton'", StateLinearLayout.class);
    submitButtonView = view;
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
    ChooseTrackFragment target = this.target;
    // After the first unbind, target is null, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stateView = null;
    target.countView = null;
    target.submitButton = null;

    // Removing the listener stops taps from reaching the unbound fragment.
    submitButtonView.setOnClickListener(null);
    submitButtonView = null;
  }
}
