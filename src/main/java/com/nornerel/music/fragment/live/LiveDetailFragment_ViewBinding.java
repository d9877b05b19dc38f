/*
 * Binds the four view fields of LiveDetailFragment by ID from a source view and later clears them;
 * findRequiredViewAsType fails if a view is missing or of the wrong type, and unbind may run only
 * once, since a second call throws IllegalStateException.
 */
package com.nornerel.music.fragment.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.view.TabView;
import com.nornerel.music.widget.SingleDirectionViewpager;

public class LiveDetailFragment_ViewBinding implements Unbinder {
    private LiveDetailFragment target;

    @UiThread
    public LiveDetailFragment_ViewBinding(LiveDetailFragment target, View source) {
        this.target = target;

        target.tabGroup = Utils.findRequiredViewAsType(source, R.id.yi_tab_container, "field 'tabGroup'", LinearLayout.class);
        target.infoPager = Utils.findRequiredViewAsType(source, R.id.yi_live_detail_info_pager, "field 'infoPager'", SingleDirectionViewpager.class);
        target.headerContainer = Utils.findRequiredViewAsType(source, R.id.yi_live_header, "field 'headerContainer'", FrameLayout.class);
        target.dynamicTabView = Utils.findRequiredViewAsType(source, R.id.yi_tab_2, "field 'dynamicTabView'", TabView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LiveDetailFragment target = this.target;
        // target is nulled before the fields are cleared, so this check catches any second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabGroup = null;
        target.infoPager = null;
        target.headerContainer = null;
        target.dynamicTabView = null;
    }
}
