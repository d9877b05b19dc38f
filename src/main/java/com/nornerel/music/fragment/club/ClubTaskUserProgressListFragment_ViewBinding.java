/*
 * Wires the views of a club task progress list fragment into that fragment's fields from an
 * inflated layout, and clears them on unbind. The constructor looks up each view by id and assigns
 * it straight into the target's fields. Every lookup is required, so the layout must contain all
 * five ids or Butter Knife's Utils throws. unbind nulls the same fields and works once per
 * binding.
 */
package com.nornerel.music.fragment.club;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.view.LoadingPage;
import com.nornerel.music.widget.refreshview.XRefreshView;

public class ClubTaskUserProgressListFragment_ViewBinding implements Unbinder {
    private ClubTaskUserProgressListFragment target;

    @UiThread
    public ClubTaskUserProgressListFragment_ViewBinding(ClubTaskUserProgressListFragment target, View source) {
        this.target = target;

        target.loadingPage = Utils.findRequiredViewAsType(source, R.id.yi_loading_page, "field 'loadingPage'", LoadingPage.class);
        target.taskListView = Utils.findRequiredViewAsType(source, R.id.yi_list_view, "field 'taskListView'", ListView.class);
        target.refreshView = Utils.findRequiredViewAsType(source, R.id.yi_refresh_view, "field 'refreshView'", XRefreshView.class);
        target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.yi_reuse_switcher, "field 'viewSwitcher'", ViewSwitcher.class);
        // emptyView is bound as a plain View, so no type check is made on it, unlike the four
        // typed lookups above.
        target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        ClubTaskUserProgressListFragment target = this.target;
        // A second unbind fails here instead of quietly succeeding, because the first call already
        // set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loadingPage = null;
        target.taskListView = null;
        target.refreshView = null;
        target.viewSwitcher = null;
        target.emptyView = null;
    }
}
