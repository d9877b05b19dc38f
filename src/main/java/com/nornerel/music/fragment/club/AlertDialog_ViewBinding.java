/*
 * Binds the dialog's three view fields to views looked up by id in the inflated layout, and clears
 * them again on unbind.
 */
package com.nornerel.music.fragment.club;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;

public class AlertDialog_ViewBinding implements Unbinder {

  private AlertDialog target;

  @UiThread
  public AlertDialog_ViewBinding(AlertDialog target, View source) {
    // Each lookup fails with the quoted field name when the id is missing or the view is of
    // another class.
    this.target = target;

    target.titleView = Utils
        .findRequiredViewAsType(source, R.id.dialog_title, "field 'titleView'",
            TextView.class);
    target.contentView = Utils
        .findRequiredViewAsType(source, R.id.dialog_content, "field 'contentView'",
            TextView.class);
    target.submitBtn = Utils
        .findRequiredViewAsType(source, R.id.dialog_submit, "field 'submitBtn'", TextView.class);
  }

  /**
   * Unbinding twice throws, because the target reference is cleared on the first call.
   */
  @Override
  @CallSuper
  public void unbind() {
    AlertDialog target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.titleView = null;
    target.contentView = null;
    target.submitBtn = null;
  }
}
