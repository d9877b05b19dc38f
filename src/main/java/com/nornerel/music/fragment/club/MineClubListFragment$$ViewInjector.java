/*
 * Binds the views of MineClubListFragment's layout to its nine view fields, and clears them again.
 * inject looks up each view by its resource id in the given source, casts it to the field's type
 * and stores it on the target. reset sets the same fields back to null. Each lookup goes through
 * findRequiredView, which fails when the id is absent, so the layout must contain all nine ids.
 */
package com.nornerel.music.fragment.club;

import android.view.View;

import butterknife.ButterKnife;

import com.nornerel.music.R;

/**
 * The generic bound ties the injector to MineClubListFragment or a subclass, so it can assign the
 * fragment's package-private view fields directly.
 */
public class MineClubListFragment$$ViewInjector<T extends MineClubListFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, and each find is immediately followed by its cast
        // and assignment.
        View view;
        view = finder.findRequiredView(source, R.id.yi_loading_page, "field 'loadingPage'");
        target.loadingPage = finder.castView(view, R.id.yi_loading_page, "field 'loadingPage'");
        view = finder.findRequiredView(source, R.id.yi_list, "field 'listView'");
        target.listView = finder.castView(view, R.id.yi_list, "field 'listView'");
        view = finder.findRequiredView(source, R.id.yi_refresh_view, "field 'refreshView'");
        target.refreshView = finder.castView(view, R.id.yi_refresh_view, "field 'refreshView'");
        view = finder.findRequiredView(source, R.id.yi_reuse_switcher, "field 'viewSwitcher'");
        target.viewSwitcher = finder.castView(view, R.id.yi_reuse_switcher, "field 'viewSwitcher'");
        view = finder.findRequiredView(source, R.id.yi_group_empty, "field 'emptyView'");
        // emptyView is declared as a plain View, so the found view is stored without a castView
        // step; containerView below works the same way.
        target.emptyView = view;
        view = finder.findRequiredView(source, R.id.yi_group_empty_tips, "field 'emptyTipsView'");
        target.emptyTipsView = finder.castView(view, R.id.yi_group_empty_tips, "field 'emptyTipsView'");
        view = finder.findRequiredView(source, R.id.yi_group_empty_icon, "field 'emptyIcon'");
        target.emptyIcon = finder.castView(view, R.id.yi_group_empty_icon, "field 'emptyIcon'");
        view = finder.findRequiredView(source, R.id.yi_group_container, "field 'containerView'");
        target.containerView = view;
        view = finder.findRequiredView(source, R.id.yi_group_empty_text, "field 'emptyText'");
        target.emptyText = finder.castView(view, R.id.yi_group_empty_text, "field 'emptyText'");
    }

    @Override
    public void reset(T target) {
        // Clearing the fields drops the fragment's references to the views; the fragment
        // null-checks refreshView and loadingPage before touching them.
        target.loadingPage = null;
        target.listView = null;
        target.refreshView = null;
        target.viewSwitcher = null;
        target.emptyView = null;
        target.emptyTipsView = null;
        target.emptyIcon = null;
        target.containerView = null;
        target.emptyText = null;
    }
}
