/*
 * Finds the tab group by id and stores it, and routes clicks on the back button to the fragment's
 * onClick.
 */
package com.nornerel.music.fragment.club;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.nornerel.music.R;
import com.nornerel.music.view.FlatTabGroup;

public class ClubTaskDetailFragment$$ViewInjector<T extends com.nornerel.music.fragment.club.ClubTaskDetailFragment>
    implements ButterKnife.Injector<T> {

  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.yi_group_tab, "field 'flatTabGroup'");
    target.flatTabGroup = (FlatTabGroup) finder.castView(view, R.id.yi_group_tab, "field 'flatTabGroup'");
    // The back button is required in the layout. Its clicks go through a debouncing listener, so a
    // quick double tap calls onClick once.
    view = (View) finder.findRequiredView(source, R.id.yi_back, "method 'onClick'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the tab field is cleared. The click listener stays set on the back view.
   */
  public void reset(T target) {
    target.flatTabGroup = null;
  }
}
