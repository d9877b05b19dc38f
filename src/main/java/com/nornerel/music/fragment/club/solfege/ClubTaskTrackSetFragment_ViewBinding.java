/*
 * Binds the fragment's switcher, loading page and list fields to the views with matching ids, each
 * required to exist with that type, and nulls them again on unbind.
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

public class ClubTaskTrackSetFragment_ViewBinding implements Unbinder {
    private ClubTaskTrackSetFragment target;

    @UiThread
    public ClubTaskTrackSetFragment_ViewBinding(ClubTaskTrackSetFragment target, View source) {
        this.target = target;

        target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.yi_reuse_switcher, "field 'viewSwitcher'", ViewSwitcher.class);
        target.loadingPage = Utils.findRequiredViewAsType(source, R.id.yi_loading_page, "field 'loadingPage'", LoadingPage.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.yi_list, "field 'listView'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ClubTaskTrackSetFragment target = this.target;
        // A second unbind throws because the first one clears target. Afterwards loadingPage is
        // null, which makes the fragment's page-loading methods return early.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewSwitcher = null;
        target.loadingPage = null;
        target.listView = null;
    }
}
