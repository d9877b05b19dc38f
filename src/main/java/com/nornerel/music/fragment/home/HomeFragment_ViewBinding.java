/*
 * Connects a HomeFragment's view fields to views found by resource id inside a given source view,
 * and sends clicks on five of those views to the fragment's single onViewClicked method through
 * debouncing listeners. The constructor does every lookup and listener registration in one pass.
 * unbind reverses that work: it nulls the fragment's view fields, detaches each listener and drops
 * the views held here. unbind may run only once per binding, because a second call throws.
 */
package com.nornerel.music.fragment.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.widget.refreshview.XRefreshView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.view.LoadingPage;
import com.nornerel.music.view.TabView;

public class HomeFragment_ViewBinding implements Unbinder {
    /**
     * Holds the bound fragment until unbind. Null means the bindings are already cleared, and
     * unbind uses that as its guard.
     */
    private HomeFragment target;
    /**
     * These five views are kept only so that unbind can detach their click listeners later.
     */
    private View viewPubMenu;
    private View viewFloatBtn;
    private View viewTrainingTab;
    private View viewCommonTab;
    private View viewAvatarContainer;

    @UiThread
    public HomeFragment_ViewBinding(final HomeFragment target, View source) {
        this.target = target;

        // If no view with this id exists in source, or it has the wrong type, ButterKnife's Utils
        // throws. The quoted text names the field in that error.
        target.avatarView = Utils.findRequiredViewAsType(source, R.id.yi_avatar, "field 'avatarView'", SimpleDraweeView.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.yi_title, "field 'titleView'", TextView.class);
        // The view is looked up once as a plain View, so the same instance is cast into the field
        // and also receives the listener.
        View view = Utils.findRequiredView(source, R.id.yi_menu, "field 'pubMenuView' and method 'onViewClicked'");
        target.pubMenuView = Utils.castView(view, R.id.yi_menu, "field 'pubMenuView'", ImageView.class);
        viewPubMenu = view;
        // ButterKnife's debouncing listener drops a click that arrives while an earlier one is
        // still pending, so a quick double tap reaches the fragment once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All five listeners call the same method, and the fragment tells them apart by
                // the view passed in.
                target.onViewClicked(p0);
            }
        });
        target.loadingPage = Utils.findRequiredViewAsType(source, R.id.yi_loading_page, "field 'loadingPage'", LoadingPage.class);
        target.stickTabContainer = Utils.findRequiredViewAsType(source, R.id.yi_tab_container_stick, "field 'stickTabContainer'", LinearLayout.class);
        target.refreshView = Utils.findRequiredViewAsType(source, R.id.yi_refresh_view, "field 'refreshView'", XRefreshView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.yi_list_view, "field 'listView'", RecyclerView.class);
        target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.yi_reuse_switcher, "field 'viewSwitcher'", ViewSwitcher.class);
        view = Utils.findRequiredView(source, R.id.yi_float_btn, "field 'floatBtn' and method 'onViewClicked'");
        target.floatBtn = Utils.castView(view, R.id.yi_float_btn, "field 'floatBtn'", ImageView.class);
        viewFloatBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.yi_tab_10, "field 'trainingTab' and method 'onViewClicked'");
        target.trainingTab = Utils.castView(view, R.id.yi_tab_10, "field 'trainingTab'", TabView.class);
        viewTrainingTab = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.yi_tab_11, "field 'commonTab' and method 'onViewClicked'");
        target.commonTab = Utils.castView(view, R.id.yi_tab_11, "field 'commonTab'", TabView.class);
        viewCommonTab = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The avatar container gets a click listener but no fragment field, so the reference kept
        // here is its only one.
        view = Utils.findRequiredView(source, R.id.yi_avatar_container, "method 'onViewClicked'");
        viewAvatarContainer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeFragment target = this.target;
        // A second unbind call fails fast here instead of touching already-cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatarView = null;
        target.titleView = null;
        target.pubMenuView = null;
        target.loadingPage = null;
        target.stickTabContainer = null;
        target.refreshView = null;
        target.listView = null;
        target.viewSwitcher = null;
        target.floatBtn = null;
        target.trainingTab = null;
        target.commonTab = null;

        // Detaching the listeners matters because each anonymous listener captures the fragment.
        // Without this, the views would keep the fragment reachable after unbind.
        viewPubMenu.setOnClickListener(null);
        viewPubMenu = null;
        viewFloatBtn.setOnClickListener(null);
        viewFloatBtn = null;
        viewTrainingTab.setOnClickListener(null);
        viewTrainingTab = null;
        viewCommonTab.setOnClickListener(null);
        viewCommonTab = null;
        viewAvatarContainer.setOnClickListener(null);
        viewAvatarContainer = null;
    }
}
