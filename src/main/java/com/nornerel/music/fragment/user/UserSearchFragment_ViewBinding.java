/*
 * Connects UserSearchFragment's listView and searchView fields to the views with the matching ids
 * in the inflated layout, and fails if either view is missing or has another type. unbind nulls
 * both fields and may run only once; a second call throws IllegalStateException.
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

public class UserSearchFragment_ViewBinding implements Unbinder {
    private UserSearchFragment target;

    @UiThread
    public UserSearchFragment_ViewBinding(UserSearchFragment target, View source) {
        this.target = target;

        target.listView = Utils.findRequiredViewAsType(source, R.id.yi_list, "field 'listView'", ListView.class);
        target.searchView = Utils.findRequiredViewAsType(source, R.id.yi_search_view, "field 'searchView'", SearchView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserSearchFragment target = this.target;
        // A null target doubles as the already-unbound flag.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
        target.searchView = null;
    }
}
