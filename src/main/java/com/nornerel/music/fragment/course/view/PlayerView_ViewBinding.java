/*
 * Wires PlayerView to its layout. The constructor fills fifteen view fields from source by id.
 * Five of them (full screen, play, pay holder, resolution and the top tips container) get
 * debounced click listeners that all call the target's onViewClicked with the clicked view, so the
 * target tells them apart by id. unbind may run once: it nulls every field and removes the five
 * listeners.
 */
package com.nornerel.music.fragment.course.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.view.VideoSeekBar;

public class PlayerView_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null means the bindings are gone.
     */
    private PlayerView target;

    /**
     * The five click views are kept apart from the target's fields because unbind nulls those
     * fields first and still needs these views to detach the listeners.
     */
    private View fullClickView;

    private View playerClickView;

    private View payHolderClickView;

    private View resolutionClickView;

    private View topTipsClickView;

    @UiThread
    public PlayerView_ViewBinding(final PlayerView target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is absent or the view is of the wrong class,
        // and the given field description appears in the error.
        target.surfaceContainer = Utils.findRequiredViewAsType(source, R.id.yi_course_surface_container, "field 'surfaceContainer'", FrameLayout.class);
        target.thumbnail = Utils.findRequiredViewAsType(source, R.id.yi_course_thumbnail, "field 'thumbnail'", SimpleDraweeView.class);
        target.toolBar = Utils.findRequiredView(source, R.id.yi_course_info_bar, "field 'toolBar'");
        // A view that is both a field and a click target is looked up once as a plain View;
        // castView then checks its class for the typed field, while the untyped reference is kept
        // for unbind.
        view = Utils.findRequiredView(source, R.id.yi_course_full, "field 'fullBtn' and method 'onViewClicked'");
        target.fullBtn = Utils.castView(view, R.id.yi_course_full, "field 'fullBtn'", ImageView.class);
        fullClickView = view;
        // Clicks that arrive before the previous one has been handled are dropped, so a quick
        // double tap reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.controllerBar = Utils.findRequiredView(source, R.id.yi_controller_bar, "field 'controllerBar'");
        target.currentLabel = Utils.findRequiredViewAsType(source, R.id.yi_controller_current_time, "field 'currentLabel'", TextView.class);
        target.videoSeekBar = Utils.findRequiredViewAsType(source, R.id.yi_controller_seek_bar, "field 'videoSeekBar'", VideoSeekBar.class);
        target.totalLabel = Utils.findRequiredViewAsType(source, R.id.yi_controller_total_time, "field 'totalLabel'", TextView.class);
        target.tipsLabel = Utils.findRequiredViewAsType(source, R.id.yi_top_tips_view, "field 'tipsLabel'", TextView.class);
        view = Utils.findRequiredView(source, R.id.yi_player_btn, "field 'playerBtn' and method 'onViewClicked'");
        target.playerBtn = Utils.castView(view, R.id.yi_player_btn, "field 'playerBtn'", ImageView.class);
        playerClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // payHolder and topTipsContainer are declared as plain Views, so no cast is needed for
        // them.
        view = Utils.findRequiredView(source, R.id.yi_pay_holder, "field 'payHolder' and method 'onViewClicked'");
        target.payHolder = view;
        payHolderClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.payTips = Utils.findRequiredViewAsType(source, R.id.yi_pay_tips, "field 'payTips'", TextView.class);
        view = Utils.findRequiredView(source, R.id.yi_resolution, "field 'resolutionView' and method 'onViewClicked'");
        target.resolutionView = Utils.castView(view, R.id.yi_resolution, "field 'resolutionView'", TextView.class);
        resolutionClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.yi_top_tips_container, "field 'topTipsContainer' and method 'onViewClicked'");
        target.topTipsContainer = view;
        topTipsClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The surface view receives no click listener from this binding.
        target.surfaceView = Utils.findRequiredViewAsType(source, R.id.yi_surface_view, "field 'surfaceView'", SurfaceView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PlayerView target = this.target;
        // Unbinding twice throws instead of repeating the clean-up on nulled references.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this point the target holds no view references, so any later use of these fields
        // by the target throws a NullPointerException.
        target.surfaceContainer = null;
        target.thumbnail = null;
        target.toolBar = null;
        target.fullBtn = null;
        target.controllerBar = null;
        target.currentLabel = null;
        target.videoSeekBar = null;
        target.totalLabel = null;
        target.tipsLabel = null;
        target.playerBtn = null;
        target.payHolder = null;
        target.payTips = null;
        target.resolutionView = null;
        target.topTipsContainer = null;
        target.surfaceView = null;

        // Each listener refers to the target, so removing them stops the views from keeping it
        // reachable or calling it after unbind.
        fullClickView.setOnClickListener(null);
        fullClickView = null;
        playerClickView.setOnClickListener(null);
        playerClickView = null;
        payHolderClickView.setOnClickListener(null);
        payHolderClickView = null;
        resolutionClickView.setOnClickListener(null);
        resolutionClickView = null;
        topTipsClickView.setOnClickListener(null);
        topTipsClickView = null;
    }
}
