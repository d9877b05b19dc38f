/*
 * Binds and releases the image view of an ImgAdapter.SDVHolder: the constructor finds the required
 * view by id in the source view and stores it in the holder, and unbind clears that field again.
 */
package com.nornerel.music.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;

public class ImgAdapter$SDVHolder_ViewBinding implements Unbinder {
  private ImgAdapter.SDVHolder target;

  @UiThread
  public ImgAdapter$SDVHolder_ViewBinding(ImgAdapter.SDVHolder target, View source) {
    this.target = target;

    target.sdv_img = Utils.findRequiredViewAsType(source, R.id.sdv_img, "field 'sdv_img'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImgAdapter.SDVHolder target = this.target;
    // The target is nulled on the first unbind, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sdv_img = null;
  }
}
