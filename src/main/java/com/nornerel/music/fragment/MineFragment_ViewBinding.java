/*
 * Connects a MineFragment to the views of its inflated layout and routes clicks back to it. The
 * constructor looks up each required view by resource id and stores fifteen of them, cast to their
 * types, in the fragment's fields. Fourteen of the views get a debouncing click listener that
 * forwards to the fragment's one onClick method, and each of those views is kept in this binding.
 * unbind reverses both: it nulls the fragment fields, detaches every stored listener, and works
 * only once, because it clears the stored target first.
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

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target is how a second unbind is detected.
   */
  private MineFragment target;

  /**
   * Each field keeps a view that received a click listener so unbind can detach it; views bound
   * only to a fragment field, such as teacherFlag, are not kept here.
   */
  private View mineAvatarView;
  private View mineNameView;
  private View userInfoView;
  private View myAskView;
  private View focusView;
  private View fansView;
  private View myPostView;
  private View myCmtView;
  private View myClubView;
  private View findView;
  private View aboutUsView;
  private View feedbackView;
  private View shareView;
  private View orderView;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // Butter Knife fails with an exception if the layout has no view with this id; the description
    // string names the field and method so the error points at what needs that view.
    view = Utils.findRequiredView(source, R.id.yi_mine_avatar, "field 'myAvatar' and method 'onClick'");
    // The cast fails if the layout declares this id with a view class other than SimpleDraweeView,
    // so the layout and the fragment field type must change together.
    target.myAvatar = Utils.castView(view, R.id.yi_mine_avatar, "field 'myAvatar'", SimpleDraweeView.class);
    mineAvatarView = view;
    // The debouncing listener ignores further clicks until a reset posted to the main thread has
    // run, and that guard is shared by all such listeners, so a fast second tap on any of these
    // views is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every view passes itself as p0 to the same onClick, so the fragment has to tell the
        // fourteen sources apart, for example by view id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_mine_name, "field 'myName' and method 'onClick'");
    target.myName = Utils.castView(view, R.id.yi_mine_name, "field 'myName'", TextView.class);
    mineNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Field only, with no click handling, so the view is not kept for unbind.
    target.teacherFlag = Utils.findRequiredViewAsType(source, R.id.yi_teacher_flag, "field 'teacherFlag'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.yi_user_info, "field 'myInfo' and method 'onClick'");
    target.myInfo = Utils.castView(view, R.id.yi_user_info, "field 'myInfo'", TextView.class);
    userInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound as a plain View, so no cast check happens here.
    target.dynamicView = Utils.findRequiredView(source, R.id.yi_dynamic, "field 'dynamicView'");
    target.myPostCount = Utils.findRequiredViewAsType(source, R.id.yi_my_post_count, "field 'myPostCount'", TextView.class);
    target.myCmtCount = Utils.findRequiredViewAsType(source, R.id.yi_my_cmt_count, "field 'myCmtCount'", TextView.class);
    target.myClubCount = Utils.findRequiredViewAsType(source, R.id.yi_my_club_count, "field 'myClubCount'", TextView.class);
    target.myAskCount = Utils.findRequiredViewAsType(source, R.id.yi_my_ask_count, "field 'myAskCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.yi_my_ask, "field 'myAsk' and method 'onClick'");
    target.myAsk = Utils.castView(view, R.id.yi_my_ask, "field 'myAsk'", RelativeLayout.class);
    myAskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.pushBtn = Utils.findRequiredViewAsType(source, R.id.yi_push_enabled, "field 'pushBtn'", SwitchButton.class);
    target.focusCount = Utils.findRequiredViewAsType(source, R.id.yi_focus_count, "field 'focusCount'", TextView.class);
    target.fansCount = Utils.findRequiredViewAsType(source, R.id.yi_fans_count, "field 'fansCount'", TextView.class);
    target.versionBagde = Utils.findRequiredViewAsType(source, R.id.yi_version_badge, "field 'versionBagde'", BadgeTextView.class);
    target.askBadge = Utils.findRequiredViewAsType(source, R.id.yi_ask_badge, "field 'askBadge'", BadgeTextView.class);
    // Click handling only: no fragment field is set, and focusView is the sole reference this
    // binding holds to the view.
    view = Utils.findRequiredView(source, R.id.yi_focus, "method 'onClick'");
    focusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_fans, "method 'onClick'");
    fansView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_my_post, "method 'onClick'");
    myPostView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_my_cmt, "method 'onClick'");
    myCmtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_my_club, "method 'onClick'");
    myClubView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_find, "method 'onClick'");
    findView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_about_us, "method 'onClick'");
    aboutUsView = view;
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
    view = Utils.findRequiredView(source, R.id.yi_share, "method 'onClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_order, "method 'onClick'");
    orderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Must run on the main thread while the views still exist; afterwards the fragment's bound
   * fields are null and must not be used.
   */
  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // A second call throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so even if a later step throws, a repeated call is still
    // caught by the check above.
    this.target = null;

    // Dropping these references stops the fragment from holding views after its layout is gone.
    target.myAvatar = null;
    target.myName = null;
    target.teacherFlag = null;
    target.myInfo = null;
    target.dynamicView = null;
    target.myPostCount = null;
    target.myCmtCount = null;
    target.myClubCount = null;
    target.myAskCount = null;
    target.myAsk = null;
    target.pushBtn = null;
    target.focusCount = null;
    target.fansCount = null;
    target.versionBagde = null;
    target.askBadge = null;

    // Each listener captures the fragment, so removing it also breaks the link from the view back
    // to the fragment.
    mineAvatarView.setOnClickListener(null);
    mineAvatarView = null;
    mineNameView.setOnClickListener(null);
    mineNameView = null;
    userInfoView.setOnClickListener(null);
    userInfoView = null;
    myAskView.setOnClickListener(null);
    myAskView = null;
    focusView.setOnClickListener(null);
    focusView = null;
    fansView.setOnClickListener(null);
    fansView = null;
    myPostView.setOnClickListener(null);
    myPostView = null;
    myCmtView.setOnClickListener(null);
    myCmtView = null;
    myClubView.setOnClickListener(null);
    myClubView = null;
    findView.setOnClickListener(null);
    findView = null;
    aboutUsView.setOnClickListener(null);
    aboutUsView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    orderView.setOnClickListener(null);
    orderView = null;
  }
}
