/*
 * Binds MeFragment's view fields to views found under a given root view and sends clicks on twelve
 * of those views to the fragment's single onClick(View) method. The constructor does all lookups
 * and listener setup in one pass, and unbind() undoes both by nulling the fragment's fields and
 * removing every listener it attached. The two calls must come in that order and once each:
 * unbind() on an already cleared binding throws. Only the target reference and the twelve
 * click-source views are kept as state between the two calls.
 */
package com.nornerel.music.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.view.badge.BadgeTextView;
import com.nornerel.music.widget.switchbutton.SwitchButton;

public class MeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); unbind() uses null here as its "already cleared"
   * marker.
   */
  private MeFragment target;

  /**
   * Each of the twelve view fields keeps one view that received a click listener, so unbind() can
   * detach it even when the fragment has no field for that view.
   */
  private View view2131296725;

  private View view2131296578;

  private View view2131296577;

  private View view2131296581;

  private View view2131296576;

  private View view2131296575;

  private View view2131296555;

  private View view2131296726;

  private View view2131296705;

  private View view2131296568;

  private View view2131296567;

  private View view2131296590;

  /**
   * Must run on the UI thread; source is the root to search, and any missing or mistyped view
   * throws before later bindings run, leaving the binding half built.
   */
  @UiThread
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    // Reused for every clickable view: it is assigned to a target field when one exists, stored in
    // a view field, and given a listener.
    View view;
    // findRequiredViewAsType looks the id up under source and casts it in one step; the quoted
    // text only names the field in the error message when the lookup or cast fails.
    target.tv_title_name = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'tv_title_name'", TextView.class);
    target.iv_title_return = Utils.findRequiredViewAsType(source, R.id.iv_title_return, "field 'iv_title_return'", ImageView.class);
    target.iv_settings = Utils.findRequiredViewAsType(source, R.id.iv_settings, "field 'iv_settings'", ImageView.class);
    target.tv_settings = Utils.findRequiredViewAsType(source, R.id.tv_settings, "field 'tv_settings'", TextView.class);
    // Looked up untyped first because the same view serves as both a field and a click source;
    // castView then checks it is a SimpleDraweeView.
    view = Utils.findRequiredView(source, R.id.user_head_icon, "field 'user_head_icon' and method 'onClick'");
    target.user_head_icon = Utils.castView(view, R.id.user_head_icon, "field 'user_head_icon'", SimpleDraweeView.class);
    view2131296725 = view;
    // ButterKnife's DebouncingOnClickListener drops a click that arrives before the previous
    // click's re-enable post has run, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener calls the same onClick, so the fragment must tell the sources apart by v
        // itself, for example by its id.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_my_focus, "field 'rl_my_focus' and method 'onClick'");
    target.rl_my_focus = Utils.castView(view, R.id.rl_my_focus, "field 'rl_my_focus'", RelativeLayout.class);
    view2131296578 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_my_fans, "field 'rl_my_fans' and method 'onClick'");
    target.rl_my_fans = Utils.castView(view, R.id.rl_my_fans, "field 'rl_my_fans'", RelativeLayout.class);
    view2131296577 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_my_report, "field 'rl_my_report' and method 'onClick'");
    target.rl_my_report = Utils.castView(view, R.id.rl_my_report, "field 'rl_my_report'", RelativeLayout.class);
    view2131296581 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_my_comment, "field 'rl_my_comment' and method 'onClick'");
    target.rl_my_comment = Utils.castView(view, R.id.rl_my_comment, "field 'rl_my_comment'", RelativeLayout.class);
    view2131296576 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_my_club, "field 'rl_my_club' and method 'onClick'");
    target.rl_my_club = Utils.castView(view, R.id.rl_my_club, "field 'rl_my_club'", RelativeLayout.class);
    view2131296575 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_about_us, "field 'rl_about_us' and method 'onClick'");
    target.rl_about_us = Utils.castView(view, R.id.rl_about_us, "field 'rl_about_us'", RelativeLayout.class);
    view2131296555 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_name, "field 'user_name' and method 'onClick'");
    target.user_name = Utils.castView(view, R.id.user_name, "field 'user_name'", TextView.class);
    view2131296726 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // iv_recognized gets no listener, so it has no view field and unbind() only nulls it.
    target.iv_recognized = Utils.findRequiredViewAsType(source, R.id.iv_recognized, "field 'iv_recognized'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_role_or_college, "field 'tv_role_or_college' and method 'onClick'");
    target.tv_role_or_college = Utils.castView(view, R.id.tv_role_or_college, "field 'tv_role_or_college'", TextView.class);
    view2131296705 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_location_or_major = Utils.findRequiredViewAsType(source, R.id.tv_location_or_major, "field 'tv_location_or_major'", TextView.class);
    target.tv_self_introduce = Utils.findRequiredViewAsType(source, R.id.tv_self_introduce, "field 'tv_self_introduce'", TextView.class);
    target.tv_focus_num = Utils.findRequiredViewAsType(source, R.id.tv_focus_num, "field 'tv_focus_num'", TextView.class);
    target.tv_fans_num = Utils.findRequiredViewAsType(source, R.id.tv_fans_num, "field 'tv_fans_num'", TextView.class);
    target.tv_my_report_num = Utils.findRequiredViewAsType(source, R.id.tv_my_report_num, "field 'tv_my_report_num'", TextView.class);
    target.tv_my_comment_num = Utils.findRequiredViewAsType(source, R.id.tv_my_comment_num, "field 'tv_my_comment_num'", TextView.class);
    target.tv_my_club_num = Utils.findRequiredViewAsType(source, R.id.tv_my_club_num, "field 'tv_my_club_num'", TextView.class);
    // The fragment field name differs from the layout id here (pushEnabled for yi_push_enabled);
    // the message uses the field name.
    target.pushEnabled = Utils.findRequiredViewAsType(source, R.id.yi_push_enabled, "field 'pushEnabled'", SwitchButton.class);
    target.badgeTextView = Utils.findRequiredViewAsType(source, R.id.yi_badge, "field 'badgeTextView'", BadgeTextView.class);
    // Plain View with no cast, so any widget type under this id is accepted.
    target.dyContainer = Utils.findRequiredView(source, R.id.yi_dy_container, "field 'dyContainer'");
    target.dyContainerSeperator = Utils.findRequiredView(source, R.id.yi_dy_container_sp, "field 'dyContainerSeperator'");
    // rl_find, rl_feedback and rl_share are click-only: no fragment field is set, and the view
    // field is their only reference for unbind().
    view = Utils.findRequiredView(source, R.id.rl_find, "method 'onClick'");
    view2131296568 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_feedback, "method 'onClick'");
    view2131296567 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_share, "method 'onClick'");
    view2131296590 = view;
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
    MeFragment target = this.target;
    // A second call ends here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the guard above trips on any later call even if the
    // rest of this method throws.
    this.target = null;

    // Nulling drops the fragment's references to these views, so the fragment no longer holds the
    // views under source through its fields.
    target.tv_title_name = null;
    target.iv_title_return = null;
    target.iv_settings = null;
    target.tv_settings = null;
    target.user_head_icon = null;
    target.rl_my_focus = null;
    target.rl_my_fans = null;
    target.rl_my_report = null;
    target.rl_my_comment = null;
    target.rl_my_club = null;
    target.rl_about_us = null;
    target.user_name = null;
    target.iv_recognized = null;
    target.tv_role_or_college = null;
    target.tv_location_or_major = null;
    target.tv_self_introduce = null;
    target.tv_focus_num = null;
    target.tv_fans_num = null;
    target.tv_my_report_num = null;
    target.tv_my_comment_num = null;
    target.tv_my_club_num = null;
    target.pushEnabled = null;
    target.badgeTextView = null;
    target.dyContainer = null;
    target.dyContainerSeperator = null;

    // Each anonymous listener captures target, so removing it stops that view from keeping the
    // fragment reachable; it also means a click after unbind() no longer calls onClick.
    view2131296725.setOnClickListener(null);
    view2131296725 = null;
    view2131296578.setOnClickListener(null);
    view2131296578 = null;
    view2131296577.setOnClickListener(null);
    view2131296577 = null;
    view2131296581.setOnClickListener(null);
    view2131296581 = null;
    view2131296576.setOnClickListener(null);
    view2131296576 = null;
    view2131296575.setOnClickListener(null);
    view2131296575 = null;
    view2131296555.setOnClickListener(null);
    view2131296555 = null;
    view2131296726.setOnClickListener(null);
    view2131296726 = null;
    view2131296705.setOnClickListener(null);
    view2131296705 = null;
    view2131296568.setOnClickListener(null);
    view2131296568 = null;
    view2131296567.setOnClickListener(null);
    view2131296567 = null;
    // Last of the twelve; every view field ends null, matching the cleared target.
    view2131296590.setOnClickListener(null);
    view2131296590 = null;
  }
}
