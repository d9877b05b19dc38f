/*
 * Connects ReplayListDialog's annotated fields to views found by id in the given root view and
 * routes clicks on the close view to onViewClicked. The constructor fills every field and keeps
 * the close view so that unbind can remove its listener; unbind then clears the fields and may run
 * only once.
 */
package com.nornerel.music.fragment.live.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.widget.refreshview.XRefreshView;
import com.nornerel.music.R;
import com.nornerel.music.view.BarLoadingView;

public class ReplayListDialog_ViewBinding implements Unbinder {
    private ReplayListDialog target;

    private View view7f0902bf;

    @UiThread
    public ReplayListDialog_ViewBinding(final ReplayListDialog target, View source) {
        this.target = target;

        View view;
        target.refreshView = Utils.findRequiredViewAsType(source, R.id.yi_refresh_view, "field 'refreshView'", XRefreshView.class);
        // The close view is both a field and the click target, so it is also kept in view7f0902bf
        // for unbind.
        view = Utils.findRequiredView(source, R.id.yi_close, "field 'closeBtn' and method 'onViewClicked'");
        target.closeBtn = view;
        view7f0902bf = view;
        // DebouncingOnClickListener drops rapid repeated clicks, so a double tap calls
        // onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked();
            }
        });
        target.relayListView = Utils.findRequiredViewAsType(source, R.id.dialog_replay_list, "field 'relayListView'", ListView.class);
        target.loadingView = Utils.findRequiredViewAsType(source, R.id.dialog_replay_loading, "field 'loadingView'", BarLoadingView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ReplayListDialog target = this.target;
        // A second unbind throws because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshView = null;
        target.closeBtn = null;
        target.relayListView = null;
        target.loadingView = null;

        view7f0902bf.setOnClickListener(null);
        view7f0902bf = null;
    }
}
