/*
 * Binds IntroduceFragment's introduction TextView to the inflated layout and clears it on unbind.
 * The lookup is required, so a missing or mistyped view fails at bind time.
 */
package com.nornerel.music.fragment.live.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;

public class IntroduceFragment_ViewBinding implements Unbinder {
  private IntroduceFragment target;

  @UiThread
  public IntroduceFragment_ViewBinding(IntroduceFragment target, View source) {
    this.target = target;

    target.introduceView = Utils.findRequiredViewAsType(source, R.id.yi_live_detail_introduce, "field 'introduceView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntroduceFragment target = this.target;
    // A second unbind throws, since the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Leaves introduceView null, which resetUI guards against.
    target.introduceView = null;
  }
}
