/*
 * Connects ApplySchoolFragment's three text fields, add button and college container to their
 * views, and sends clicks on the add and submit views to the fragment's onClick. The two clickable
 * views are kept in fields so unbind can remove their listeners. unbind sets target to null first,
 * so a second call throws.
 */
package com.nornerel.music.fragment.school;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;

public class ApplySchoolFragment_ViewBinding implements Unbinder {
    private ApplySchoolFragment target;

    /**
     * Both views are kept only so unbind can detach their click listeners.
     */
    private View addBtnView;
    private View submitView;

    @UiThread
    public ApplySchoolFragment_ViewBinding(final ApplySchoolFragment target, View source) {
        this.target = target;

        target.phoneView = Utils.findRequiredViewAsType(source, R.id.yi_apply_user_phone, "field 'phoneView'",
                EditText.class);
        target.nameView = Utils.findRequiredViewAsType(source, R.id.yi_apply_user_name, "field 'nameView'",
                EditText.class);
        target.majorView = Utils.findRequiredViewAsType(source, R.id.yi_apply_major, "field 'majorView'",
                EditText.class);
        // Looked up as a plain View first, so the same view takes the listener and, once cast,
        // fills addBtn.
        addBtnView = Utils.findRequiredView(source, R.id.yi_add_college, "field 'addBtn' and method 'onClick'");
        target.addBtn = Utils.castView(addBtnView, R.id.yi_add_college, "field 'addBtn'",
                ImageButton.class);
        // A debouncing listener ignores a second click that comes before the main thread
        // re-enables clicks, so a quick double tap calls onClick only once.
        addBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.collegeContainer = Utils.findRequiredViewAsType(source, R.id.yi_school_select_college,
                "field 'collegeContainer'", LinearLayout.class);

        // Submit has no field in the fragment; only its click is bound.
        submitView = Utils.findRequiredView(source, R.id.yi_apply_school_submit, "method 'onClick'");
        submitView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ApplySchoolFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.phoneView = null;
        target.nameView = null;
        target.majorView = null;
        target.addBtn = null;
        target.collegeContainer = null;

        // Removing the listeners stops the views from holding on to the fragment after unbind.
        addBtnView.setOnClickListener(null);
        addBtnView = null;

        submitView.setOnClickListener(null);
        submitView = null;
    }
}
