/*
 * Binds the views of PersonalInfoUpdateActivity's layout into that activity's fields and forwards
 * taps on eleven of them to its onClick. The constructor resolves each view by id under a root
 * view and checks its type, keeps a private reference to every clickable view and attaches a
 * debouncing listener that calls the activity. unbind clears the activity's fields first and then
 * detaches those listeners through the private references. It throws if called twice, and should
 * run on the UI thread.
 */
package com.nornerel.music.activities.student;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;

public class PersonalInfoUpdateActivity_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound flag: non-null from construction until the first unbind, which clears it.
   */
  private PersonalInfoUpdateActivity target;

  /**
   * Held only so unbind can reach the clicked views after the activity's fields are nulled and
   * strip their listeners.
   */
  private View rlToUserInfoView;

  private View ivTitleReturnView;

  private View btnStartView;

  private View rlMyNameView;

  private View rlMySexView;

  private View rlAreaView;

  private View rlExamYearView;

  private View rlExamAreaView;

  private View rlMajorView;

  private View rlCompanyView;

  private View rlSelfIntroduceView;

  @UiThread
  public PersonalInfoUpdateActivity_ViewBinding(PersonalInfoUpdateActivity target) {
    // Takes the decor view as the search root, which only works once the activity has set its
    // content view; otherwise the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonalInfoUpdateActivity_ViewBinding(final PersonalInfoUpdateActivity target, View source) {
    this.target = target;

    View view;
    // Lookup throws with the quoted description if the id is absent under source, and castView
    // throws if the found view is not a RelativeLayout, so the layout and the fields must agree in
    // both id and type.
    view = Utils.findRequiredView(source, R.id.rl_to_user_info, "field 'rl_to_user_info' and method 'onClick'");
    target.rl_to_user_info = Utils.castView(view, R.id.rl_to_user_info, "field 'rl_to_user_info'", RelativeLayout.class);
    rlToUserInfoView = view;
    // The listener keeps the final target, tying the view to the activity until unbind removes it;
    // rapid repeat taps are dropped by the debouncing base class until it re-enables itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Every clickable view here shares this one handler, so onClick must branch on the view it
        // is given.
        target.onClick(clicked);
      }
    });
    target.tv_title_name = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'tv_title_name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_title_return, "field 'iv_title_return' and method 'onClick'");
    target.iv_title_return = Utils.castView(view, R.id.iv_title_return, "field 'iv_title_return'", ImageView.class);
    ivTitleReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.iv_settings = Utils.findRequiredViewAsType(source, R.id.iv_settings, "field 'iv_settings'", ImageView.class);
    target.tv_settings = Utils.findRequiredViewAsType(source, R.id.tv_settings, "field 'tv_settings'", TextView.class);
    // Fails if user_face_img is not a SimpleDraweeView, since the lookup checks the type as well
    // as presence.
    target.user_face_img = Utils.findRequiredViewAsType(source, R.id.user_face_img, "field 'user_face_img'", SimpleDraweeView.class);
    view = Utils.findRequiredView(source, R.id.btn_start, "field 'btn_start' and method 'onClick'");
    target.btn_start = Utils.castView(view, R.id.btn_start, "field 'btn_start'", Button.class);
    btnStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Bound for field access only; no listener is attached, so taps on this row do nothing through
    // this binding.
    target.rl_my_phone = Utils.findRequiredViewAsType(source, R.id.rl_my_phone, "field 'rl_my_phone'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_my_name, "field 'rl_my_name' and method 'onClick'");
    target.rl_my_name = Utils.castView(view, R.id.rl_my_name, "field 'rl_my_name'", RelativeLayout.class);
    rlMyNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_my_sex, "field 'rl_my_sex' and method 'onClick'");
    target.rl_my_sex = Utils.castView(view, R.id.rl_my_sex, "field 'rl_my_sex'", RelativeLayout.class);
    rlMySexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // rl_my_role is bound without a listener here, so tapping it does not reach onClick and unbind
    // has no listener of its own to remove.
    target.rl_my_role = Utils.findRequiredViewAsType(source, R.id.rl_my_role, "field 'rl_my_role'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_area, "field 'rl_area' and method 'onClick'");
    target.rl_area = Utils.castView(view, R.id.rl_area, "field 'rl_area'", RelativeLayout.class);
    rlAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_exam_year, "field 'rl_exam_year' and method 'onClick'");
    target.rl_exam_year = Utils.castView(view, R.id.rl_exam_year, "field 'rl_exam_year'", RelativeLayout.class);
    rlExamYearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_exam_area, "field 'rl_exam_area' and method 'onClick'");
    target.rl_exam_area = Utils.castView(view, R.id.rl_exam_area, "field 'rl_exam_area'", RelativeLayout.class);
    rlExamAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_major, "field 'rl_major' and method 'onClick'");
    target.rl_major = Utils.castView(view, R.id.rl_major, "field 'rl_major'", RelativeLayout.class);
    rlMajorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_company, "field 'rl_company' and method 'onClick'");
    target.rl_company = Utils.castView(view, R.id.rl_company, "field 'rl_company'", RelativeLayout.class);
    rlCompanyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_self_introduce, "field 'rl_self_introduce' and method 'onClick'");
    target.rl_self_introduce = Utils.castView(view, R.id.rl_self_introduce, "field 'rl_self_introduce'", RelativeLayout.class);
    rlSelfIntroduceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // These hint labels are bound as fields only, each checked to be a TextView.
    target.tv_phone_hint = Utils.findRequiredViewAsType(source, R.id.tv_phone_hint, "field 'tv_phone_hint'", TextView.class);
    target.tv_my_name_hint = Utils.findRequiredViewAsType(source, R.id.tv_my_name_hint, "field 'tv_my_name_hint'", TextView.class);
    target.tv_my_sex_hint = Utils.findRequiredViewAsType(source, R.id.tv_my_sex_hint, "field 'tv_my_sex_hint'", TextView.class);
    target.tv_my_role_hint = Utils.findRequiredViewAsType(source, R.id.tv_my_role_hint, "field 'tv_my_role_hint'", TextView.class);
    target.tv_area_hint = Utils.findRequiredViewAsType(source, R.id.tv_area_hint, "field 'tv_area_hint'", TextView.class);
    target.tv_exam_year_hint = Utils.findRequiredViewAsType(source, R.id.tv_exam_year_hint, "field 'tv_exam_year_hint'", TextView.class);
    target.tv_exam_area_hint = Utils.findRequiredViewAsType(source, R.id.tv_exam_area_hint, "field 'tv_exam_area_hint'", TextView.class);
    target.tv_major_hint = Utils.findRequiredViewAsType(source, R.id.tv_major_hint, "field 'tv_major_hint'", TextView.class);
    target.tv_company_hint = Utils.findRequiredViewAsType(source, R.id.tv_company_hint, "field 'tv_company_hint'", TextView.class);
    target.tv_self_introduce_hint = Utils.findRequiredViewAsType(source, R.id.tv_self_introduce_hint, "field 'tv_self_introduce_hint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalInfoUpdateActivity target = this.target;
    // Throws IllegalStateException on any repeat call; the field is nulled right away so later
    // steps cannot run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this block the activity's view fields all read null, so anything touching them later
    // must check first.
    target.rl_to_user_info = null;
    target.tv_title_name = null;
    target.iv_title_return = null;
    target.iv_settings = null;
    target.tv_settings = null;
    target.user_face_img = null;
    target.btn_start = null;
    target.rl_my_phone = null;
    target.rl_my_name = null;
    target.rl_my_sex = null;
    target.rl_my_role = null;
    target.rl_area = null;
    target.rl_exam_year = null;
    target.rl_exam_area = null;
    target.rl_major = null;
    target.rl_company = null;
    target.rl_self_introduce = null;
    target.tv_phone_hint = null;
    target.tv_my_name_hint = null;
    target.tv_my_sex_hint = null;
    target.tv_my_role_hint = null;
    target.tv_area_hint = null;
    target.tv_exam_year_hint = null;
    target.tv_exam_area_hint = null;
    target.tv_major_hint = null;
    target.tv_company_hint = null;
    target.tv_self_introduce_hint = null;

    // Removing listeners cuts the link from each view through its captured target back to the
    // activity; the private field is nulled afterwards so this object holds no views either.
    rlToUserInfoView.setOnClickListener(null);
    rlToUserInfoView = null;
    ivTitleReturnView.setOnClickListener(null);
    ivTitleReturnView = null;
    btnStartView.setOnClickListener(null);
    btnStartView = null;
    rlMyNameView.setOnClickListener(null);
    rlMyNameView = null;
    rlMySexView.setOnClickListener(null);
    rlMySexView = null;
    rlAreaView.setOnClickListener(null);
    rlAreaView = null;
    rlExamYearView.setOnClickListener(null);
    rlExamYearView = null;
    rlExamAreaView.setOnClickListener(null);
    rlExamAreaView = null;
    rlMajorView.setOnClickListener(null);
    rlMajorView = null;
    rlCompanyView.setOnClickListener(null);
    rlCompanyView = null;
    rlSelfIntroduceView.setOnClickListener(null);
    rlSelfIntroduceView = null;
  }
}
