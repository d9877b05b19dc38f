/*
 * Looks up the two views that UserPostListFragment declares with @BindView by id in the source
 * view, fails when one is missing or has the wrong type, and clears them again on unbind.
 */
package com.nornerel.music.fragment.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.widget.refreshview.XRefreshView;

public class UserPostListFragment_ViewBinding implements Unbinder {
    private UserPostListFragment target;

    @UiThread
    public UserPostListFragment_ViewBinding(UserPostListFragment target, View source) {
        this.target = target;

        target.refreshView = Utils.findRequiredViewAsType(source, R.id.yi_refresh_view, "field 'refreshView'", XRefreshView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.yi_list, "field 'listView'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserPostListFragment target = this.target;
        // Bindings can be cleared only once, and a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields is what lets the fragment's refreshView null checks skip work after
        // the views are gone.
        target.refreshView = null;
        target.listView = null;
    }
}
