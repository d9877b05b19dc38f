/*
 * Binds a MajorChoseActivity row holder to its row views. The constructor finds the major-name
 * text and the selection image inside the row view and stores them in the holder's fields, and
 * unbind clears them. ButterKnife.bind(this, view) in the Holder constructor resolves to this
 * class through the holder's nested binary name.
 */
package com.nornerel.music.activities.student;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;

public class MajorChoseActivity$MajorListAdapter$Holder_ViewBinding implements Unbinder {
  private MajorChoseActivity.MajorListAdapter.Holder target;

  @UiThread
  public MajorChoseActivity$MajorListAdapter$Holder_ViewBinding(
      MajorChoseActivity.MajorListAdapter.Holder target, View source) {
    this.target = target;

    target.tv_major_name = Utils.findRequiredViewAsType(source, R.id.tv_major_name, "field 'tv_major_name'", TextView.class);
    target.iv_xuanzhong = Utils.findRequiredViewAsType(source, R.id.iv_xuanzhong, "field 'iv_xuanzhong'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MajorChoseActivity.MajorListAdapter.Holder target = this.target;
    // unbind can run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_major_name = null;
    target.iv_xuanzhong = null;
  }
}
