/*
 * Connects VipGalleryFragment's grid field to the view with id yi_grid, and fails if that view is
 * missing or is not a GridViewWithHeaderAndFooter. unbind clears the field and then target, so a
 * second call throws IllegalStateException.
 */
package com.nornerel.music.fragment.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

public class VipGalleryFragment_ViewBinding implements Unbinder {
    private VipGalleryFragment target;

    @UiThread
    public VipGalleryFragment_ViewBinding(VipGalleryFragment target, View source) {
        this.target = target;

        target.grid = Utils.findRequiredViewAsType(source, R.id.yi_grid, "field 'grid'", GridViewWithHeaderAndFooter.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VipGalleryFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.grid = null;
    }
}
