/*
 * Binds the five views that MineClubFragment marks with @BindView. The constructor looks each one
 * up by id in the inflated view, casting the typed ones, and unbind clears every field. After
 * unbind the fragment's view fields are null, which is why its reply handler returns early when
 * refreshView is null and its loading methods check loadingPage.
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

public class MineClubFragment_ViewBinding implements Unbinder {
    private MineClubFragment target;

    @UiThread
    public MineClubFragment_ViewBinding(MineClubFragment target, View source) {
        this.target = target;

        target.loadingPage = Utils.findRequiredViewAsType(source, R.id.yi_loading_page, "field 'loadingPage'", LoadingPage.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.yi_list, "field 'listView'", ListView.class);
        target.refreshView = Utils.findRequiredViewAsType(source, R.id.yi_refresh_view, "field 'refreshView'", XRefreshView.class);
        target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.yi_reuse_switcher, "field 'viewSwitcher'", ViewSwitcher.class);
        // The empty view is used only for visibility and clicks, so it is bound as a plain View
        // without any cast.
        target.emptyView = Utils.findRequiredView(source, R.id.yi_group_empty, "field 'emptyView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        MineClubFragment target = this.target;
        // Because target is cleared first, a second unbind throws instead of clearing the fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loadingPage = null;
        target.listView = null;
        target.refreshView = null;
        target.viewSwitcher = null;
        target.emptyView = null;
    }
}
