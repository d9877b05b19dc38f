/*
 * Binds the seven view fields of ApplyInfoDialog to views found by id in its layout, and clears
 * them on unbind. ButterKnife.bind in the dialog's onViewCreated creates it.
 */
package com.nornerel.music.fragment.club;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;

public class ApplyInfoDialog_ViewBinding implements Unbinder {

  private ApplyInfoDialog target;

  @UiThread
  public ApplyInfoDialog_ViewBinding(ApplyInfoDialog target, View source) {
    // Each lookup fails with the quoted field name if the id is missing or the view is not of the
    // given class. A layout that drops one of these ids therefore breaks the dialog when its view
    // is created.
    this.target = target;

    target.userLogo = Utils
        .findRequiredViewAsType(source, R.id.yi_club_apply_user_logo, "field 'userLogo'",
            SimpleDraweeView.class);
    target.userName = Utils
        .findRequiredViewAsType(source, R.id.yi_club_apply_user_name, "field 'userName'",
            TextView.class);
    target.userV = Utils
        .findRequiredViewAsType(source, R.id.yi_club_apply_user_v, "field 'userV'",
            ImageView.class);
    target.userInfo = Utils
        .findRequiredViewAsType(source, R.id.yi_club_apply_user_info, "field 'userInfo'",
            TextView.class);
    target.remark = Utils
        .findRequiredViewAsType(source, R.id.yi_club_apply_user_remark, "field 'remark'",
            TextView.class);
    target.dialogCancel = Utils
        .findRequiredViewAsType(source, R.id.dialog_cancel, "field 'dialogCancel'", TextView.class);
    target.dialogSubmit = Utils
        .findRequiredViewAsType(source, R.id.dialog_submit, "field 'dialogSubmit'", TextView.class);
  }

  /**
   * The target reference is cleared before the fields, so a second unbind throws rather than doing
   * nothing.
   */
  @Override
  @CallSuper
  public void unbind() {
    ApplyInfoDialog target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.userLogo = null;
    target.userName = null;
    target.userV = null;
    target.userInfo = null;
    target.remark = null;
    target.dialogCancel = null;
    target.dialogSubmit = null;
  }
}
