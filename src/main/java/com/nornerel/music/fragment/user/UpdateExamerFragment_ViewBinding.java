/*
 * Connects UpdateExamerFragment to its layout. It fills the year and province TextView fields and
 * attaches click listeners to the year container, province container and apply button. All three
 * listeners forward to the fragment's single onClick, which switches on the view id. Binding
 * happens on the UI thread in the constructor. unbind reverses it exactly once.
 */
package com.nornerel.music.fragment.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;

public class UpdateExamerFragment_ViewBinding implements Unbinder {

    private UpdateExamerFragment target;
    /**
     * These three click views are held only so unbind can detach their listeners. They are not
     * written to the fragment.
     */
    private View examYearContainerView;
    private View examProvinceContainerView;
    private View applyBtnView;

    @UiThread
    public UpdateExamerFragment_ViewBinding(final UpdateExamerFragment target, View source) {
        this.target = target;
        View view;
        // Throws when the id is missing from the layout or has the wrong type. The quoted
        // description names the field in that error.
        target.examYearTextView = Utils.findRequiredViewAsType(source, R.id.yi_exam_year, "field 'examYearTextView'", TextView.class);
        target.examProvinceTextView = Utils.findRequiredViewAsType(source, R.id.yi_exam_province, "field 'examProvinceTextView'", TextView.class);
        this.examYearContainerView = Utils.findRequiredView(source, R.id.yi_exam_year_container, "method 'onClick'");
        view = this.examYearContainerView;
        // DebouncingOnClickListener filters rapid repeated clicks before forwarding the view to
        // onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        this.examProvinceContainerView = Utils.findRequiredView(source, R.id.yi_exam_province_container, "method 'onClick'");
        view = this.examProvinceContainerView;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        this.applyBtnView = Utils.findRequiredView(source, R.id.yi_apply_btn, "method 'onClick'");
        view = this.applyBtnView;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UpdateExamerFragment target = this.target;
        // Clearing target first makes a second unbind throw instead of silently running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.examYearTextView = null;
        target.examProvinceTextView = null;

        // Listeners are removed before the references are dropped, so a late click cannot reach a
        // fragment whose fields are already null.
        examYearContainerView.setOnClickListener(null);
        examYearContainerView = null;
        examProvinceContainerView.setOnClickListener(null);
        examProvinceContainerView = null;
        applyBtnView.setOnClickListener(null);
        applyBtnView = null;

    }
}
