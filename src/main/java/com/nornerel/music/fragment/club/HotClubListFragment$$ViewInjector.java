/*
 * Finds the loading page, list, refresh container and view switcher by id in the given source and
 * assigns them to a HotClubListFragment; reset nulls all four so the fragment stops holding its
 * views.
 */
package com.nornerel.music.fragment.club;

import android.view.View;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;

import com.nornerel.music.R;
import com.nornerel.music.view.LoadingPage;
import com.nornerel.music.widget.refreshview.XRefreshView;

public class HotClubListFragment$$ViewInjector<T extends com.nornerel.music.fragment.club.HotClubListFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with the quoted field description if the id is absent; castView fails the
    // same way if the view has another type.
    view = finder.findRequiredView(source, R.id.yi_loading_page, "field 'loadingPage'");
    target.loadingPage = (LoadingPage) finder.castView(view, R.id.yi_loading_page, "field 'loadingPage'");
    view = finder.findRequiredView(source, R.id.yi_list, "field 'listView'");
    target.listView = (ListView) finder.castView(view, R.id.yi_list, "field 'listView'");
    view = finder.findRequiredView(source, R.id.yi_refresh_view, "field 'refreshView'");
    target.refreshView = (XRefreshView) finder.castView(view, R.id.yi_refresh_view, "field 'refreshView'");
    view = finder.findRequiredView(source, R.id.yi_reuse_switcher, "field 'viewSwitcher'");
    target.viewSwitcher = (ViewSwitcher) finder.castView(view, R.id.yi_reuse_switcher, "field 'viewSwitcher'");
  }

  @Override public void reset(T target) {
    target.loadingPage = null;
    target.listView = null;
    target.refreshView = null;
    target.viewSwitcher = null;
  }
}
