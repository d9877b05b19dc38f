/*
 * Connects UcenterHeader's view fields to the inflated view tree and clears them again. The
 * constructor looks up each id in source and assigns the cast view, and unbind nulls the same
 * fields so the header stops referencing those views. The two calls are paired: construct once per
 * inflated view, then unbind once.
 */
package com.nornerel.music.fragment.user.head;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.widget.FollowButton;

public class UcenterHeader_ViewBinding implements Unbinder {
  private UcenterHeader target;

  /**
   * Butter Knife's findRequiredViewAsType throws IllegalStateException when an id is missing from
   * source or the view has the wrong type; the quoted field text names the field in that message.
   */
  @UiThread
  public UcenterHeader_ViewBinding(UcenterHeader target, View source) {
    this.target = target;

    target.backBtn = Utils.findRequiredViewAsType(source, R.id.yi_back, "field 'backBtn'", ImageView.class);
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.yi_avatar, "field 'avatarView'", SimpleDraweeView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.yi_name, "field 'nameView'", TextView.class);
    target.vFlagView = Utils.findRequiredViewAsType(source, R.id.yi_v, "field 'vFlagView'", ImageView.class);
    target.extInfoView = Utils.findRequiredViewAsType(source, R.id.yi_ext_info, "field 'extInfoView'", TextView.class);
    target.teacherExtView = Utils.findRequiredViewAsType(source, R.id.yi_teacher_ext, "field 'teacherExtView'", TextView.class);
    target.followBtn = Utils.findRequiredViewAsType(source, R.id.yi_follow_btn, "field 'followBtn'", FollowButton.class);
    target.followingCountView = Utils.findRequiredViewAsType(source, R.id.yi_following_count, "field 'followingCountView'", TextView.class);
    target.followedCountView = Utils.findRequiredViewAsType(source, R.id.yi_followed_count, "field 'followedCountView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UcenterHeader target = this.target;
    // A second unbind call fails here instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.avatarView = null;
    target.nameView = null;
    target.vFlagView = null;
    target.extInfoView = null;
    target.teacherExtView = null;
    target.followBtn = null;
    target.followingCountView = null;
    target.followedCountView = null;
  }
}
