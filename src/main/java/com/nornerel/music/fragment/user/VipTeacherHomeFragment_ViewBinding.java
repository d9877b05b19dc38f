/*
 * Fills VipTeacherHomeFragment's view fields from its inflated layout and routes clicks on six
 * views (the back, share, follow, vip, float and ask buttons) to the fragment's single
 * onViewClicked method. Each lookup throws if its id is missing, and castView also throws if the
 * view has another type. The click listeners are DebouncingOnClickListener instances, so rapid
 * repeat clicks are dropped. The clicked views are kept in this object so unbind can detach their
 * listeners after it nulls the fragment's fields.
 */
package com.nornerel.music.fragment.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;

public class VipTeacherHomeFragment_ViewBinding implements Unbinder {
    private VipTeacherHomeFragment target;

    /**
     * These are kept only so unbind can remove the listeners; askBtnView is the sole reference to
     * the ask button, which has no fragment field.
     */
    private View backBtnView;
    private View shareBtnView;
    private View followBtnView;
    private View vipBtnView;
    private View floatBtnView;
    private View askBtnView;

    @UiThread
    public VipTeacherHomeFragment_ViewBinding(final VipTeacherHomeFragment target, View source) {
        this.target = target;

        target.statusView = Utils.findRequiredView(source, R.id.yi_status_view, "field 'statusView'");
        // Reused for each clickable view: the view is found, cast into the fragment field, saved
        // here, and then given its listener.
        View view;
        view = Utils.findRequiredView(source, R.id.yi_back, "field 'backBtn' and method 'onViewClicked'");
        target.backBtn = Utils.castView(view, R.id.yi_back, "field 'backBtn'", ImageView.class);
        backBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every listener passes the clicked view, so onViewClicked must tell the buttons
                // apart, for example by id.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.yi_share, "field 'shareBtn' and method 'onViewClicked'");
        target.shareBtn = Utils.castView(view, R.id.yi_share, "field 'shareBtn'", ImageView.class);
        shareBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.listView = Utils.findRequiredViewAsType(source, R.id.yi_list_view, "field 'listView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.yi_follow_btn, "field 'followBtn' and method 'onViewClicked'");
        target.followBtn = Utils.castView(view, R.id.yi_follow_btn, "field 'followBtn'", FrameLayout.class);
        followBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.yi_vip_btn, "field 'vipBtn' and method 'onViewClicked'");
        target.vipBtn = Utils.castView(view, R.id.yi_vip_btn, "field 'vipBtn'", FrameLayout.class);
        vipBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views without click handling are bound in one step by findRequiredViewAsType.
        target.followState = Utils.findRequiredViewAsType(source, R.id.yi_teacher_follow_state, "field 'followState'", CheckedTextView.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.yi_title, "field 'titleView'", TextView.class);
        target.headerBar = Utils.findRequiredView(source, R.id.yi_header, "field 'headerBar'");
        view = Utils.findRequiredView(source, R.id.yi_float_btn, "field 'floatBtn' and method 'onViewClicked'");
        target.floatBtn = Utils.castView(view, R.id.yi_float_btn, "field 'floatBtn'", ImageView.class);
        floatBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The ask button is looked up only to attach a listener.
        view = Utils.findRequiredView(source, R.id.yi_ask_btn, "method 'onViewClicked'");
        askBtnView = view;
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
        VipTeacherHomeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any second unbind throw above.
        this.target = null;

        target.statusView = null;
        target.backBtn = null;
        target.shareBtn = null;
        target.listView = null;
        target.followBtn = null;
        target.vipBtn = null;
        target.followState = null;
        target.titleView = null;
        target.headerBar = null;
        target.floatBtn = null;

        // Removing the listeners drops the anonymous classes that capture target, so these views
        // no longer reach the fragment after unbind.
        backBtnView.setOnClickListener(null);
        backBtnView = null;
        shareBtnView.setOnClickListener(null);
        shareBtnView = null;
        followBtnView.setOnClickListener(null);
        followBtnView = null;
        vipBtnView.setOnClickListener(null);
        vipBtnView = null;
        floatBtnView.setOnClickListener(null);
        floatBtnView = null;
        askBtnView.setOnClickListener(null);
        askBtnView = null;
    }
}
