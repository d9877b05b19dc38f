/*
 * Binds ClubInfoFragment's annotated view fields to views found by id under the given root and
 * routes clicks on the quit and all-members buttons to the fragment's onClick. The click views are
 * kept so unbind can remove their listeners and clear every bound field. unbind can run only once;
 * a second call throws.
 */
package com.nornerel.music.fragment.club;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.view.LoadingPage;
import com.nornerel.music.view.MyGridView;

public class ClubInfoFragment_ViewBinding implements Unbinder {
    private ClubInfoFragment target;

    /**
     * These hold the two click views so unbind can detach their listeners.
     */
    private View view7f09028b;
    private View view7f09049b;

    @UiThread
    public ClubInfoFragment_ViewBinding(final ClubInfoFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the view is absent or of another type, with a message naming the
        // field.
        target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.yi_reuse_switcher, "field 'viewSwitcher'", ViewSwitcher.class);
        target.loadingPage = Utils.findRequiredViewAsType(source, R.id.yi_loading_page, "field 'loadingPage'", LoadingPage.class);
        target.headerContainer = Utils.findRequiredViewAsType(source, R.id.yi_info_header, "field 'headerContainer'", LinearLayout.class);
        target.memberCountView = Utils.findRequiredViewAsType(source, R.id.yi_member_count, "field 'memberCountView'", TextView.class);
        target.memberGridView = Utils.findRequiredViewAsType(source, R.id.yi_club_member_grid, "field 'memberGridView'", MyGridView.class);
        // The quit button is both a field and a click source, so it is found once, then cast and
        // kept.
        view = Utils.findRequiredView(source, R.id.yi_quit_btn, "field 'quitBtn' and method 'onClick'");
        target.quitBtn = Utils.castView(view, R.id.yi_quit_btn, "field 'quitBtn'", TextView.class);
        view7f09049b = view;
        // DebouncingOnClickListener suppresses rapid repeated clicks before calling onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The all-members button has no field, so only its listener is set.
        view = Utils.findRequiredView(source, R.id.yi_all_members_btn, "method 'onClick'");
        view7f09028b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ClubInfoFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so any later unbind call hits the exception
        // above.
        this.target = null;

        target.viewSwitcher = null;
        target.loadingPage = null;
        target.headerContainer = null;
        target.memberCountView = null;
        target.memberGridView = null;
        target.quitBtn = null;

        // Listeners are removed so the views no longer call into the fragment.
        view7f09049b.setOnClickListener(null);
        view7f09049b = null;
        view7f09028b.setOnClickListener(null);
        view7f09028b = null;
    }
}
