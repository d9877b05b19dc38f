/*
 * Connects UpdateUserInfoFragment to its layout. It fills the fragment's view fields and attaches
 * debounced click listeners to eleven views, all forwarding to the fragment's onClick. Some views,
 * such as the gender, exam, subject, employer, introduce and role-switch ones, serve as both a
 * field and a click target. The avatar, name, area and apply views are bound only for clicks,
 * while phone and text views are bound only as fields. unbind nulls every fragment field and then
 * detaches each stored listener.
 */
package com.nornerel.music.fragment.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;

public class UpdateUserInfoFragment_ViewBinding implements Unbinder {

    private UpdateUserInfoFragment target;
    /**
     * One entry per clickable view, eleven in all, each kept so unbind can remove its listener.
     */
    private View genderContainerView;
    private View examYearContainerView;
    private View examProvinceContainerView;
    private View subjectContainerView;
    private View employerContainerView;
    private View introduceContainerView;
    private View roleSwitchBtnView;
    private View avatarContainerView;
    private View nameContainerView;
    private View areaContainerView;
    private View applyBtnView;

    @UiThread
    public UpdateUserInfoFragment_ViewBinding(final UpdateUserInfoFragment target, View source) {
        this.target = target;
        View view;
        // The avatar is required to be a SimpleDraweeView. Any other type fails here with the
        // quoted field name.
        target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.yi_avatar, "field 'avatarImageView'", SimpleDraweeView.class);
        target.phoneTextView = Utils.findRequiredViewAsType(source, R.id.yi_phone, "field 'phoneTextView'", TextView.class);
        target.nameTextView = Utils.findRequiredViewAsType(source, R.id.yi_name, "field 'nameTextView'", TextView.class);
        // The gender container is looked up once and used both as a field and as a click target.
        // The description names both uses for the error message.
        view = Utils.findRequiredView(source, R.id.yi_gender_container, "field 'genderContainer' and method 'onClick'");
        // castView enforces that the same view is a RelativeLayout before it is assigned to the
        // fragment.
        target.genderContainer = Utils.castView(view, R.id.yi_gender_container, "field 'genderContainer'", RelativeLayout.class);
        // Kept here as well as on the fragment, because unbind nulls the fragment field before it
        // detaches the listener.
        this.genderContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // These TextViews are display-only bindings. No listener is attached to them.
        target.genderTextView = Utils.findRequiredViewAsType(source, R.id.yi_gender, "field 'genderTextView'", TextView.class);
        target.roleTextView = Utils.findRequiredViewAsType(source, R.id.yi_role, "field 'roleTextView'", TextView.class);
        target.areaTextView = Utils.findRequiredViewAsType(source, R.id.yi_area, "field 'areaTextView'", TextView.class);
        target.examYearTextView = Utils.findRequiredViewAsType(source, R.id.yi_exam_year, "field 'examYearTextView'", TextView.class);
        target.examProvinceTextView = Utils.findRequiredViewAsType(source, R.id.yi_exam_province, "field 'examProvinceTextView'", TextView.class);
        target.subjectTextView = Utils.findRequiredViewAsType(source, R.id.yi_subject, "field 'subjectTextView'", TextView.class);
        target.teacherEmployerTextView = Utils.findRequiredViewAsType(source, R.id.yi_teacher_employer, "field 'teacherEmployerTextView'", TextView.class);
        target.teacherIntroduceTextView = Utils.findRequiredViewAsType(source, R.id.yi_teacher_introduce, "field 'teacherIntroduceTextView'", TextView.class);
        // Unlike UpdateExamerFragment_ViewBinding, the exam year and province containers here are
        // also stored as RelativeLayout fields on the fragment, not just wired for clicks.
        view = Utils.findRequiredView(source, R.id.yi_exam_year_container, "field 'examYearContainer' and method 'onClick'");
        target.examYearContainer = Utils.castView(view, R.id.yi_exam_year_container, "field 'examYearContainer'", RelativeLayout.class);
        this.examYearContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.yi_exam_province_container, "field 'examProvinceContainer' and method 'onClick'");
        target.examProvinceContainer = Utils.castView(view, R.id.yi_exam_province_container, "field 'examProvinceContainer'", RelativeLayout.class);
        this.examProvinceContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The subject, employer and introduce containers follow the same pattern: one lookup, a
        // typed field, a stored view and a forwarding listener.
        view = Utils.findRequiredView(source, R.id.yi_subject_container, "field 'subjectContainer' and method 'onClick'");
        target.subjectContainer = Utils.castView(view, R.id.yi_subject_container, "field 'subjectContainer'", RelativeLayout.class);
        this.subjectContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.yi_employer_container, "field 'employerContainer' and method 'onClick'");
        target.employerContainer = Utils.castView(view, R.id.yi_employer_container, "field 'employerContainer'", RelativeLayout.class);
        this.employerContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.yi_introduce_container, "field 'introduceContainer' and method 'onClick'");
        target.introduceContainer = Utils.castView(view, R.id.yi_introduce_container, "field 'introduceContainer'", RelativeLayout.class);
        this.introduceContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The role switch is required to be a FrameLayout, unlike the RelativeLayout containers
        // around it.
        view = Utils.findRequiredView(source, R.id.yi_role_switch_btn, "field 'roleSwitchBtn' and method 'onClick'");
        target.roleSwitchBtn = Utils.castView(view, R.id.yi_role_switch_btn, "field 'roleSwitchBtn'", FrameLayout.class);
        this.roleSwitchBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.roleSwitchText = Utils.findRequiredViewAsType(source, R.id.yi_role_switch_text, "field 'roleSwitchText'", TextView.class);
        // The phone container is bound as a field only, so tapping it reaches no click handler.
        target.phoneContainer = Utils.findRequiredViewAsType(source, R.id.yi_phone_container, "field 'phoneContainer'", RelativeLayout.class);
        // The avatar, name, area and apply views have no fragment field. They exist only to
        // forward clicks.
        this.avatarContainerView = Utils.findRequiredView(source, R.id.yi_avatar_container, "method 'onClick'");
        view = this.avatarContainerView;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        this.nameContainerView = Utils.findRequiredView(source, R.id.yi_name_container, "method 'onClick'");
        view = this.nameContainerView;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        this.areaContainerView = Utils.findRequiredView(source, R.id.yi_area_container, "method 'onClick'");
        view = this.areaContainerView;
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
        UpdateUserInfoFragment target = this.target;
        // Clearing target first makes a second unbind throw IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every fragment field set in the constructor is nulled here, so the fragment holds no
        // views after unbinding.
        target.avatarImageView = null;
        target.phoneTextView = null;
        target.nameTextView = null;
        target.genderContainer = null;
        target.genderTextView = null;
        target.roleTextView = null;
        target.areaTextView = null;
        target.examYearTextView = null;
        target.examProvinceTextView = null;
        target.subjectTextView = null;
        target.teacherEmployerTextView = null;
        target.teacherIntroduceTextView = null;
        target.examYearContainer = null;
        target.examProvinceContainer = null;
        target.subjectContainer = null;
        target.employerContainer = null;
        target.introduceContainer = null;
        target.roleSwitchBtn = null;
        target.roleSwitchText = null;
        target.phoneContainer = null;

        // Listeners are detached before the stored references are dropped. Otherwise a pending
        // click could still call onClick on the unbound fragment.
        genderContainerView.setOnClickListener(null);
        genderContainerView = null;
        examYearContainerView.setOnClickListener(null);
        examYearContainerView = null;
        examProvinceContainerView.setOnClickListener(null);
        examProvinceContainerView = null;
        subjectContainerView.setOnClickListener(null);
        subjectContainerView = null;
        employerContainerView.setOnClickListener(null);
        employerContainerView = null;
        introduceContainerView.setOnClickListener(null);
        introduceContainerView = null;
        roleSwitchBtnView.setOnClickListener(null);
        roleSwitchBtnView = null;
        avatarContainerView.setOnClickListener(null);
        avatarContainerView = null;
        nameContainerView.setOnClickListener(null);
        nameContainerView = null;
        areaContainerView.setOnClickListener(null);
        areaContainerView = null;
        applyBtnView.setOnClickListener(null);
        applyBtnView = null;

    }
}
