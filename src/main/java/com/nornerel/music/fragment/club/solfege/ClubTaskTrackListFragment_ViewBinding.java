/*
 * Binds the fragment's four view fields to the views with matching ids in its layout and nulls
 * them again on unbind. Each lookup requires the view to exist with the given type, so the layout
 * ids and field types must stay in step.
 */
package com.nornerel.music.fragment.club.solfege;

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

public class ClubTaskTrackListFragment_ViewBinding implements Unbinder {
    private ClubTaskTrackListFragment target;

    @UiThread
    public ClubTaskTrackListFragment_ViewBinding(ClubTaskTrackListFragment target, View source) {
        this.target = target;

        target.loadingPage = Utils.findRequiredViewAsType(source, R.id.yi_loading_page, "field 'loadingPage'", LoadingPage.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.yi_list, "field 'listView'", ListView.class);
        target.refreshView = Utils.findRequiredViewAsType(source, R.id.yi_refresh_view, "field 'refreshView'", XRefreshView.class);
        target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.yi_reuse_switcher, "field 'viewSwitcher'", ViewSwitcher.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ClubTaskTrackListFragment target = this.target;
        // Unbinding works only once: the first call clears target, so a second call throws.
        // Afterwards the fragment's view fields are null, which its null checks on loadingPage and
        // refreshView rely on.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loadingPage = null;
        target.listView = null;
        target.refreshView = null;
        target.viewSwitcher = null;
    }
}
