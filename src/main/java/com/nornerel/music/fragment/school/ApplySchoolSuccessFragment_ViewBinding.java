/*
 * Connects ApplySchoolSuccessFragment's phone, name, major and college container fields to their
 * views by id, with no click handling. unbind sets target to null before clearing the fields, so a
 * second call throws IllegalStateException.
 */
package com.nornerel.music.fragment.school;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;

public class ApplySchoolSuccessFragment_ViewBinding implements Unbinder {
    private ApplySchoolSuccessFragment target;

    @UiThread
    public ApplySchoolSuccessFragment_ViewBinding(ApplySchoolSuccessFragment target, View source) {
        this.target = target;

        // These ids are the same ones ApplySchoolFragment binds as EditText, but the success
        // layout supplies TextViews for them.
        target.phoneView = Utils.findRequiredViewAsType(source, R.id.yi_apply_user_phone, "field 'phoneView'",
                TextView.class);
        target.nameView = Utils.findRequiredViewAsType(source, R.id.yi_apply_user_name, "field 'nameView'",
                TextView.class);
        target.majorView = Utils.findRequiredViewAsType(source, R.id.yi_apply_major, "field 'majorView'",
                TextView.class);
        target.collegeContainer = Utils.findRequiredViewAsType(source, R.id.yi_school_select_college,
                "field 'collegeContainer'", LinearLayout.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        // The local copy lets the fields be cleared after this.target has been set to null.
        ApplySchoolSuccessFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.phoneView = null;
        target.nameView = null;
        target.majorView = null;
        target.collegeContainer = null;

    }

}
