/*
 * Looks up the dialog's text, cancel and submit views by id in the given root and assigns them to
 * NoTitleConfirmDialog's fields. unbind nulls those fields again and releases the dialog
 * reference.
 */
package com.nornerel.music.fragment.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;

public class NoTitleConfirmDialog_ViewBinding implements Unbinder {
  private NoTitleConfirmDialog target;

  @UiThread
  public NoTitleConfirmDialog_ViewBinding(NoTitleConfirmDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or has the wrong type,
    // using the quoted field name in its message.
    target.dialogText = Utils.findRequiredViewAsType(source, R.id.dialog_text, "field 'dialogText'", TextView.class);
    target.dialogCancel = Utils.findRequiredViewAsType(source, R.id.dialog_cancel, "field 'dialogCancel'", TextView.class);
    target.dialogSubmit = Utils.findRequiredViewAsType(source, R.id.dialog_submit, "field 'dialogSubmit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoTitleConfirmDialog target = this.target;
    // A second unbind call throws, because target is nulled on the line below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogText = null;
    target.dialogCancel = null;
    target.dialogSubmit = null;
  }
}
