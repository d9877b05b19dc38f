/*
 * Binds the selection icon, the count text and the submit layout to ChooseTrackFragment, and
 * routes clicks on the submit layout to its onClick. Reset sets the three fields to null.
 */
package com.nornerel.music.fragment.club;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.nornerel.music.R;
import com.nornerel.music.view.StateImageView;
import com.nornerel.music.widget.StateLinearLayout;

public class ChooseTrackFragment$$ViewInjector<T extends com.nornerel.music.fragment.club.ChooseTrackFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.yi_club_choose_state, "field 'stateView'");
    target.stateView = (StateImageView) finder.castView(view, R.id.yi_club_choose_state, "field 'stateView'");
    view = (View) finder.findRequiredView(source, R.id.yi_club_choose_count, "field 'countView'");
    target.countView = (TextView) finder.castView(view, R.id.yi_club_choose_count, "field 'countView'");
    // The submit view is looked up once and used for both the field and the click listener.
    view = (View) finder.findRequiredView(source, R.id.yi_club_submit, "field 'submitButton' and method 'onClick'");
    target.submitButton = (StateLinearLayout) finder.castView(view, R.id.yi_club_submit, "field 'submitButton'");
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap
    // reaches onClick only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Reset clears only the field references; the listener stays on the view.
   */
  @Override public void reset(T target) {
    target.stateView = null;
    target.countView = null;
    target.submitButton = null;
  }
}
