/*
 * Binds IntroduceFragment's introduction TextView by id in the constructor and clears it in
 * unbind, which throws if called a second time. The cleared field is why onDataChanged checks
 * introduceView for null.
 */
package com.nornerel.music.fragment.video.info;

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

    // Fails with an error naming introduceView if the layout lacks this id or holds a view of
    // another type there.
    target.introduceView = Utils.findRequiredViewAsType(source, R.id.yi_video_detail_introduce, "field 'introduceView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntroduceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.introduceView = null;
  }
}
