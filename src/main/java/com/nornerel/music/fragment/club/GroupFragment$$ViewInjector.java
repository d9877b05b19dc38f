/*
 * Binds the toolbar add button and the tab group from the given source onto a GroupFragment, sends
 * the button's clicks to the fragment's onClick, and nulls both fields again in reset.
 */
package com.nornerel.music.fragment.club;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.nornerel.music.R;
import com.nornerel.music.view.FlatTabGroup;

public class GroupFragment$$ViewInjector<T extends com.nornerel.music.fragment.club.GroupFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description if the id is absent, and castView does the same
    // if the view is not the declared type.
    view = finder.findRequiredView(source, R.id.yi_toolbar_add, "field 'addMenu' and method 'onClick'");
    target.addMenu = (ImageView) finder.castView(view, R.id.yi_toolbar_add, "field 'addMenu'");
    // The debouncing listener drops rapid repeat taps before it forwards the clicked view to
    // target.onClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.yi_group_tab, "field 'flatTabGroup'");
    target.flatTabGroup = (FlatTabGroup) finder.castView(view, R.id.yi_group_tab, "field 'flatTabGroup'");
  }

  @Override public void reset(T target) {
    target.addMenu = null;
    target.flatTabGroup = null;
  }
}
