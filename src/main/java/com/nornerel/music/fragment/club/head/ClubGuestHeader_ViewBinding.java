/*
 * Connects a ClubGuestHeader to its layout by looking up nine required views by id and typing them
 * into the header's fields. None of them gets a listener here; the header wires the apply button
 * itself when it binds data. unbind nulls every field and may be called only once.
 */
package com.nornerel.music.fragment.club.head;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;

public class ClubGuestHeader_ViewBinding implements Unbinder {
  private ClubGuestHeader target;

  @UiThread
  public ClubGuestHeader_ViewBinding(ClubGuestHeader target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class;
    // the string only labels that error.
    target.logoView = Utils.findRequiredViewAsType(source, R.id.yi_club_logo, "field 'logoView'", SimpleDraweeView.class);
    target.creatorNameView = Utils.findRequiredViewAsType(source, R.id.yi_club_creator_name, "field 'creatorNameView'", TextView.class);
    target.vImage = Utils.findRequiredViewAsType(source, R.id.yi_club_creator_v, "field 'vImage'", ImageView.class);
    target.creatorInfoView = Utils.findRequiredViewAsType(source, R.id.yi_club_creator_info, "field 'creatorInfoView'", TextView.class);
    target.introduceView = Utils.findRequiredViewAsType(source, R.id.yi_club_introduce, "field 'introduceView'", TextView.class);
    target.memberCountView = Utils.findRequiredViewAsType(source, R.id.yi_club_member_count, "field 'memberCountView'", TextView.class);
    target.postCountView = Utils.findRequiredViewAsType(source, R.id.yi_club_post_count, "field 'postCountView'", TextView.class);
    target.trainingCountView = Utils.findRequiredViewAsType(source, R.id.yi_club_training_count, "field 'trainingCountView'", TextView.class);
    target.simpleApplyBtn = Utils.findRequiredViewAsType(source, R.id.yi_simple_apply_btn, "field 'simpleApplyBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClubGuestHeader target = this.target;
    // The first unbind sets target to null, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the header drop its view references once the layout is released.
    target.logoView = null;
    target.creatorNameView = null;
    target.vImage = null;
    target.creatorInfoView = null;
    target.introduceView = null;
    target.memberCountView = null;
    target.postCountView = null;
    target.trainingCountView = null;
    target.simpleApplyBtn = null;
  }
}
