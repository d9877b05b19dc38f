/*
 * Binds views from PersonalInfoCompleteActivity's layout into fields of that activity and forwards
 * taps on twelve of them to the activity's onClick. The constructor looks up each view by id under
 * a root view and checks its type. For each clickable view it also keeps a private reference and
 * attaches a debouncing listener. unbind reverses this: it nulls the activity's fields, then
 * detaches the listeners. It is meant to be called once, on the UI thread, after which no bound
 * view keeps a path back to the activity.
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

public class PersonalInfoCompleteActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null here is how unbind recognises that the
   * bindings were already released.
   */
  private PersonalInfoCompleteActivity target;

  /**
   * These private view fields exist only so unbind can remove listeners: it nulls the activity's
   * own fields first, so these copies are the sole remaining route to the clicked views.
   */
  private View rlToUserInfoView;

  private View ivTitleReturnView;

  private View btnStartView;

  private View rlMyNameView;

  private View rlMySexView;

  private View rlMyRoleView;

  private View rlAreaView;

  private View rlExamYearView;

  private View rlExamAreaView;

  private View rlMajorView;

  private View rlCompanyView;

  private View rlSelfIntroduceView;

  @UiThread
  public PersonalInfoCompleteActivity_ViewBinding(PersonalInfoCompleteActivity target) {
    // Searches from the window's decor view, so this constructor must run after the activity's
    // content view is set; called earlier, the first required lookup below fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonalInfoCompleteActivity_ViewBinding(final PersonalInfoCompleteActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if no view with this id exists under source, putting the quoted
    // description into the message; castView then throws if the view is not a RelativeLayout, so a
    // layout mismatch surfaces here at bind time instead of at first use.
    view = Utils.findRequiredView(source, R.id.rl_to_user_info, "field 'rl_to_user_info' and method 'onClick'");
    target.rl_to_user_info = Utils.castView(view, R.id.rl_to_user_info, "field 'rl_to_user_info'", RelativeLayout.class);
    rlToUserInfoView = view;
    // The anonymous listener captures the final target parameter, so this view holds a reference
    // to the activity until unbind detaches it; DebouncingOnClickListener drops a rapid second tap
    // that lands before it re-enables itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All twelve listeners call the same onClick and pass the tapped view, which is the only
        // way that method can tell the rows apart.
        target.onClick(clicked);
      }
    });
    // Views that take no listener use findRequiredViewAsType, which performs the lookup and the
    // type check in one call with the same failures as above.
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
    target.sdv_user_face = Utils.findRequiredViewAsType(source, R.id.sdv_user_face, "field 'sdv_user_face'", SimpleDraweeView.class);
    view = Utils.findRequiredView(source, R.id.btn_start, "field 'btn_start' and method 'onClick'");
    target.btn_start = Utils.castView(view, R.id.btn_start, "field 'btn_start'", Button.class);
    btnStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // rl_my_phone is only bound as a field; taps on it never reach onClick.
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
    view = Utils.findRequiredView(source, R.id.rl_my_role, "field 'rl_my_role' and method 'onClick'");
    target.rl_my_role = Utils.castView(view, R.id.rl_my_role, "field 'rl_my_role'", RelativeLayout.class);
    rlMyRoleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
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
    target.tv_phone_hint = Utils.findRequiredViewAsType(source, R.id.tv_phone_hint, "field 'tv_phone_hint'", TextView.class);
    target.tv_my_name_hint = Utils.findRequiredViewAsType(source, R.id.tv_my_name_hint, "field 'tv_my_name_hint'", TextView.class);
    target.tv_my_sex_hint = Utils.findRequiredViewAsType(source, R.id.tv_my_sex_hint, "field 'tv_my_sex_hint'", TextView.class);
    target.tv_my_role_hint = Utils.findRequiredViewAsType(source, R.id.tv_my_role_hint, "field 'tv_my_role_hint'", TextView.class);
    target.tv_area_hint = Utils.findRequiredViewAsType(source, R.id.tv_area_hint, "field 'tv_area_hint'", TextView.class);
    target.tv_exam_year_hint = Utils.findRequiredViewAsType(source, R.id.tv_exam_year_hint, "field 'tv_exam_year_hint'", TextView.class);
    target.tv_major_hint = Utils.findRequiredViewAsType(source, R.id.tv_major_hint, "field 'tv_major_hint'", TextView.class);
    target.tv_company_hint = Utils.findRequiredViewAsType(source, R.id.tv_company_hint, "field 'tv_company_hint'", TextView.class);
    target.tv_self_introduce_hint = Utils.findRequiredViewAsType(source, R.id.tv_self_introduce_hint, "field 'tv_self_introduce_hint'", TextView.class);
    // These four lines are bound as plain View, so only their presence is checked, not their type.
    target.v_exam_year_line = Utils.findRequiredView(source, R.id.v_exam_year_line, "field 'v_exam_year_line'");
    target.v_exam_area_line = Utils.findRequiredView(source, R.id.v_exam_area_line, "field 'v_exam_area_line'");
    target.v_major_line = Utils.findRequiredView(source, R.id.v_major_line, "field 'v_major_line'");
    target.v_company_line = Utils.findRequiredView(source, R.id.v_company_line, "field 'v_company_line'");
    target.tv_exam_area_hint = Utils.findRequiredViewAsType(source, R.id.tv_exam_area_hint, "field 'tv_exam_area_hint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalInfoCompleteActivity target = this.target;
    // A second call sees null and throws IllegalStateException; nulling this.target before
    // touching any field marks the binding spent even if a later step throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on, any activity code that reads these fields gets null, so view access after
    // unbind must be guarded.
    target.rl_to_user_info = null;
    target.tv_title_name = null;
    target.iv_title_return = null;
    target.iv_settings = null;
    target.tv_settings = null;
    target.sdv_user_face = null;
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
    target.tv_major_hint = null;
    target.tv_company_hint = null;
    target.tv_self_introduce_hint = null;
    target.v_exam_year_line = null;
    target.v_exam_area_line = null;
    target.v_major_line = null;
    target.v_company_line = null;
    target.tv_exam_area_hint = null;

    // Detaching each listener breaks the chain from view to listener to activity; the view fields
    // are then nulled so this binding keeps nothing alive either.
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
    rlMyRoleView.setOnClickListener(null);
    rlMyRoleView = null;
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
