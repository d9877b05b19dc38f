/*
 * Connects RegisterFragment's fields and click handling to its layout. The constructor looks up 11
 * display views and 6 containers by id and assigns them to the fragment. It also attaches a
 * debounced click listener to 12 views, and every listener forwards to the single target.onClick.
 * unbind nulls the fragment's fields, removes each listener and drops the stored views, and it may
 * run only once.
 */
package com.nornerel.music.fragment.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;

public class RegisterFragment_ViewBinding implements Unbinder {
  private RegisterFragment target;

  /**
   * Each of these keeps a clicked view so that unbind can remove its listener later.
   */
  private View examYearContainerView;
  private View examProvinceContainerView;
  private View teacherSubjectContainerView;
  private View employerContainerView;
  private View introduceContainerView;
  private View avatarContainerView;
  private View nameContainerView;
  private View genderContainerView;
  private View roleContainerView;
  private View areaContainerView;
  private View applyButtonView;
  private View feedbackView;

  @UiThread
  public RegisterFragment_ViewBinding(final RegisterFragment target, View source) {
    this.target = target;

    // Reused for every clickable view looked up below.
    View view;
    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.yi_avatar, "field 'avatarImageView'", SimpleDraweeView.class);
    target.phoneTextView = Utils.findRequiredViewAsType(source, R.id.yi_phone, "field 'phoneTextView'", TextView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.yi_name, "field 'nameTextView'", TextView.class);
    target.genderTextView = Utils.findRequiredViewAsType(source, R.id.yi_gender, "field 'genderTextView'", TextView.class);
    target.roleTextView = Utils.findRequiredViewAsType(source, R.id.yi_role, "field 'roleTextView'", TextView.class);
    target.areaTextView = Utils.findRequiredViewAsType(source, R.id.yi_area, "field 'areaTextView'", TextView.class);
    target.examYearTextView = Utils.findRequiredViewAsType(source, R.id.yi_exam_year, "field 'examYearTextView'", TextView.class);
    target.examProvinceTextView = Utils.findRequiredViewAsType(source, R.id.yi_exam_province, "field 'examProvinceTextView'", TextView.class);
    target.teacherSubjectTextView = Utils.findRequiredViewAsType(source, R.id.yi_teacher_subject, "field 'teacherSubjectTextView'", TextView.class);
    target.teacherEmployerTextView = Utils.findRequiredViewAsType(source, R.id.yi_teacher_employer, "field 'teacherEmployerTextView'", TextView.class);
    target.teacherIntroduceTextView = Utils.findRequiredViewAsType(source, R.id.yi_teacher_introduce, "field 'teacherIntroduceTextView'", TextView.class);
    // Views that are both a field and a click target are found untyped first and then cast, and
    // the same view is kept for unbind.
    view = Utils.findRequiredView(source, R.id.yi_exam_year_container, "field 'examYearContainer' and method 'onClick'");
    target.examYearContainer = Utils.castView(view, R.id.yi_exam_year_container, "field 'examYearContainer'", RelativeLayout.class);
    examYearContainerView = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until the current click has
    // been handled; all of them call the same onClick, so RegisterFragment has to tell views apart
    // by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_exam_province_container, "field 'examProvinceContainer' and method 'onClick'");
    target.examProvinceContainer = Utils.castView(view, R.id.yi_exam_province_container, "field 'examProvinceContainer'", RelativeLayout.class);
    examProvinceContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_teacher_subject_container, "field 'teacherSubjectContainer' and method 'onClick'");
    target.teacherSubjectContainer = Utils.castView(view, R.id.yi_teacher_subject_container, "field 'teacherSubjectContainer'", RelativeLayout.class);
    teacherSubjectContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_employer_container, "field 'employerContainer' and method 'onClick'");
    target.employerContainer = Utils.castView(view, R.id.yi_employer_container, "field 'employerContainer'", RelativeLayout.class);
    employerContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_introduce_container, "field 'introduceContainer' and method 'onClick'");
    target.introduceContainer = Utils.castView(view, R.id.yi_introduce_container, "field 'introduceContainer'", RelativeLayout.class);
    introduceContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // phoneContainer is bound as a field only and gets no click listener.
    target.phoneContainer = Utils.findRequiredViewAsType(source, R.id.yi_phone_container, "field 'phoneContainer'", RelativeLayout.class);
    // From here on the views only receive click listeners and are not assigned to any fragment
    // field.
    view = Utils.findRequiredView(source, R.id.yi_avatar_container, "method 'onClick'");
    avatarContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_name_container, "method 'onClick'");
    nameContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_gender_container, "method 'onClick'");
    genderContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_role_container, "method 'onClick'");
    roleContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_area_container, "method 'onClick'");
    areaContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_apply_btn, "method 'onClick'");
    applyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_feedback, "method 'onClick'");
    feedbackView = view;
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
    RegisterFragment target = this.target;
    // Calling unbind twice throws, because target is cleared on the next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarImageView = null;
    target.phoneTextView = null;
    target.nameTextView = null;
    target.genderTextView = null;
    target.roleTextView = null;
    target.areaTextView = null;
    target.examYearTextView = null;
    target.examProvinceTextView = null;
    target.teacherSubjectTextView = null;
    target.teacherEmployerTextView = null;
    target.teacherIntroduceTextView = null;
    target.examYearContainer = null;
    target.examProvinceContainer = null;
    target.teacherSubjectContainer = null;
    target.employerContainer = null;
    target.introduceContainer = null;
    target.phoneContainer = null;

    // Each anonymous listener holds the final target, so removing them stops the views from
    // keeping the fragment reachable after unbind.
    examYearContainerView.setOnClickListener(null);
    examYearContainerView = null;
    examProvinceContainerView.setOnClickListener(null);
    examProvinceContainerView = null;
    teacherSubjectContainerView.setOnClickListener(null);
    teacherSubjectContainerView = null;
    employerContainerView.setOnClickListener(null);
    employerContainerView = null;
    introduceContainerView.setOnClickListener(null);
    introduceContainerView = null;
    avatarContainerView.setOnClickListener(null);
    avatarContainerView = null;
    nameContainerView.setOnClickListener(null);
    nameContainerView = null;
    genderContainerView.setOnClickListener(null);
    genderContainerView = null;
    roleContainerView.setOnClickListener(null);
    roleContainerView = null;
    areaContainerView.setOnClickListener(null);
    areaContainerView = null;
    applyButtonView.setOnClickListener(null);
    applyButtonView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
  }
}
