/*
 * Binds the four views that HotClubFragment marks with @BindView. The constructor looks each one
 * up by id in the inflated view and casts it to the field's type, and unbind sets them back to
 * null. Once unbind has run, the fragment's callbacks see null views, which is why they check
 * refreshView and loadingPage before using them.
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

public class HotClubFragment_ViewBinding implements Unbinder {
    private HotClubFragment target;

    @UiThread
    public HotClubFragment_ViewBinding(HotClubFragment target, View source) {
        this.target = target;

        target.loadingPage = Utils.findRequiredViewAsType(source, R.id.yi_loading_page, "field 'loadingPage'", LoadingPage.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.yi_list, "field 'listView'", ListView.class);
        target.refreshView = Utils.findRequiredViewAsType(source, R.id.yi_refresh_view, "field 'refreshView'", XRefreshView.class);
        target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.yi_reuse_switcher, "field 'viewSwitcher'", ViewSwitcher.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HotClubFragment target = this.target;
        // Because target is cleared first, a second unbind throws instead of quietly clearing the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loadingPage = null;
        target.listView = null;
        target.refreshView = null;
        target.viewSwitcher = null;
    }
}
