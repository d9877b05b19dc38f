/*
 * Binds the member list fragment's list view and refresh view from its inflated layout, and clears
 * both on unbind. Both ids are required, so a layout lacking either makes the constructor throw.
 * unbind nulls both fields and throws on a second call, because target is null by then.
 */
package com.nornerel.music.fragment.club;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.widget.refreshview.XRefreshView;

public class ClubUserListFragment_ViewBinding implements Unbinder {
    private ClubUserListFragment target;

    @UiThread
    public ClubUserListFragment_ViewBinding(ClubUserListFragment target, View source) {
        this.target = target;

        target.listView = Utils.findRequiredViewAsType(source, R.id.yi_list, "field 'listView'", ListView.class);
        target.refreshView = Utils.findRequiredViewAsType(source, R.id.yi_refresh_view, "field 'refreshView'", XRefreshView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ClubUserListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
        target.refreshView = null;
    }
}
