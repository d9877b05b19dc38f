/*
 * Binds the four views a ClubTaskTrackListFragment reads, finding each by resource id in the given
 * source and casting it to its field's type, and clears them all again on reset.
 */
package com.nornerel.music.fragment.club;

import android.view.View;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;

import com.nornerel.music.R;
import com.nornerel.music.view.LoadingPage;
import com.nornerel.music.widget.refreshview.XRefreshView;

public class ClubTaskTrackListFragment$$ViewInjector<T extends ClubTaskTrackListFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup is required, so a layout lacking one of these ids fails here instead of
        // leaving a null field for later code to hit.
        view = finder.findRequiredView(source, R.id.yi_loading_page, "field 'loadingPage'");
        target.loadingPage = finder.castView(view, R.id.yi_loading_page, "field 'loadingPage'");
        view = finder.findRequiredView(source, R.id.yi_list, "field 'listView'");
        target.listView = finder.castView(view, R.id.yi_list, "field 'listView'");
        view = finder.findRequiredView(source, R.id.yi_refresh_view, "field 'refreshView'");
        target.refreshView = finder.castView(view, R.id.yi_refresh_view, "field 'refreshView'");
        view = finder.findRequiredView(source, R.id.yi_reuse_switcher, "field 'viewSwitcher'");
        target.viewSwitcher = finder.castView(view, R.id.yi_reuse_switcher, "field 'viewSwitcher'");
    }

    @Override
    public void reset(T target) {
        // Nulling the fields drops the old view references; the fragment's null checks on
        // loadingPage and refreshView then stop late calls from touching them.
        target.loadingPage = null;
        target.listView = null;
        target.refreshView = null;
        target.viewSwitcher = null;
    }
}
