/*
 * Binds the refresh view and list view of a track set list fragment's layout into its fields, and
 * clears them again in unbind, which may run only once per binding.
 */
package com.nornerel.music.fragment.solfege;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.widget.refreshview.XRefreshView;

public class TrackSetListFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; null marks the binding as already released, so a second unbind throws.
     */
    private TrackSetListFragment target;

    @UiThread
    public TrackSetListFragment_ViewBinding(TrackSetListFragment target, View source) {
        this.target = target;

        target.refreshView = Utils.findRequiredViewAsType(source, R.id.yi_refresh_view, "field 'refreshView'", XRefreshView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.yi_list, "field 'listView'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TrackSetListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshView = null;
        target.listView = null;
    }
}
