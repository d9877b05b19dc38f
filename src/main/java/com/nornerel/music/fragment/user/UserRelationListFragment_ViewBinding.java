/*
 * Looks up the refresh view, list and search view by id in the source view for
 * UserRelationListFragment, failing when one is missing or mistyped, and sets all three back to
 * null on unbind.
 */
package com.nornerel.music.fragment.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.widget.SearchView;
import com.nornerel.music.widget.refreshview.XRefreshView;

public class UserRelationListFragment_ViewBinding implements Unbinder {
    private UserRelationListFragment target;

    @UiThread
    public UserRelationListFragment_ViewBinding(UserRelationListFragment target, View source) {
        this.target = target;

        target.refreshView = Utils.findRequiredViewAsType(source, R.id.yi_refresh_view, "field 'refreshView'", XRefreshView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.yi_list, "field 'listView'", ListView.class);
        target.searchView = Utils.findRequiredViewAsType(source, R.id.yi_search_view, "field 'searchView'", SearchView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserRelationListFragment target = this.target;
        // target is nulled on the first unbind, so a second call throws instead of clearing the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // With these fields null, the fragment's refreshView and searchView null checks skip work
        // after the views are released.
        target.refreshView = null;
        target.listView = null;
        target.searchView = null;
    }
}
