/*
 * Butter Knife binder that fills ClubCommonInfoHeader's logo and introduction fields from the
 * inflated source view, and clears them again on unbind.
 */
package com.nornerel.music.fragment.club.head;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;

public class ClubCommonInfoHeader_ViewBinding implements Unbinder {
    private ClubCommonInfoHeader target;

    @UiThread
    public ClubCommonInfoHeader_ViewBinding(ClubCommonInfoHeader target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, when the id is missing from the layout
        // or the view has another type.
        target.clubLogoView = Utils.findRequiredViewAsType(source, R.id.yi_club_logo, "field 'clubLogoView'", SimpleDraweeView.class);
        target.introduceView = Utils.findRequiredViewAsType(source, R.id.yi_club_introduce, "field 'introduceView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ClubCommonInfoHeader target = this.target;
        // A second unbind call throws, because the first one sets target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.clubLogoView = null;
        target.introduceView = null;
    }
}
