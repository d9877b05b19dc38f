/*
 * Butter Knife binding for BridgetWebFragment: the constructor assigns the required BirdWebView
 * yi_web_view to webView. unbind nulls that field and the target, so a second call throws
 * IllegalStateException.
 */
package com.nornerel.music.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.view.BirdWebView;

public class BridgetWebFragment_ViewBinding implements Unbinder {
  private BridgetWebFragment target;

  @UiThread
  public BridgetWebFragment_ViewBinding(BridgetWebFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or has another view type, and its
    // message names the field.
    target.webView = Utils.findRequiredViewAsType(source, R.id.yi_web_view, "field 'webView'", BirdWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BridgetWebFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
