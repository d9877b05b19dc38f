/*
 * Attaches VipTeacherAskHeader's list and container fields to the inflated views and routes clicks
 * on yi_ask_more to onViewClicked. askMoreView is kept so that unbind can detach the click
 * listener as well as clear the fields.
 */
package com.nornerel.music.fragment.user.head;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.widget.LinearLayoutListView;

public class VipTeacherAskHeader_ViewBinding implements Unbinder {
  private VipTeacherAskHeader target;

  private View askMoreView;

  @UiThread
  public VipTeacherAskHeader_ViewBinding(final VipTeacherAskHeader target, View source) {
    this.target = target;

    target.teacherAskList = Utils.findRequiredViewAsType(source, R.id.yi_teacher_ask_list, "field 'teacherAskList'", LinearLayoutListView.class);
    target.teacherAskContainer = Utils.findRequiredViewAsType(source, R.id.yi_teacher_ask_container, "field 'teacherAskContainer'", LinearLayout.class);
    askMoreView = Utils.findRequiredView(source, R.id.yi_ask_more, "method 'onViewClicked'");
    // Butter Knife's debouncing listener ignores further clicks until a task posted to the main
    // thread re-enables them, so a double tap does not open the list twice.
    askMoreView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VipTeacherAskHeader target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.teacherAskList = null;
    target.teacherAskContainer = null;

    // Removing the listener drops the anonymous listener's reference to target.
    askMoreView.setOnClickListener(null);
    askMoreView = null;
  }
}
