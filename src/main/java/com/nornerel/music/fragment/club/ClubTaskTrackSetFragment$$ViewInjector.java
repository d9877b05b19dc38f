/*
 * Binds the switcher, loading page and list of a ClubTaskTrackSetFragment by resource id, casting
 * each found view to its field's type, and nulls all three on reset.
 */
package com.nornerel.music.fragment.club;

import android.view.View;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;

import com.nornerel.music.R;
import com.nornerel.music.view.LoadingPage;

public class ClubTaskTrackSetFragment$$ViewInjector<T extends ClubTaskTrackSetFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A layout missing any of these ids fails at its lookup instead of leaving the field null.
        view = finder.findRequiredView(source, R.id.yi_reuse_switcher, "field 'viewSwitcher'");
        target.viewSwitcher = finder.castView(view, R.id.yi_reuse_switcher, "field 'viewSwitcher'");
        view = finder.findRequiredView(source, R.id.yi_loading_page, "field 'loadingPage'");
        target.loadingPage = finder.castView(view, R.id.yi_loading_page, "field 'loadingPage'");
        view = finder.findRequiredView(source, R.id.yi_list, "field 'listView'");
        target.listView = finder.castView(view, R.id.yi_list, "field 'listView'");
    }

    @Override
    public void reset(T target) {
        // After reset, the fragment's loadingPage null checks stop its page-state calls.
        target.viewSwitcher = null;
        target.loadingPage = null;
        target.listView = null;
    }
}
