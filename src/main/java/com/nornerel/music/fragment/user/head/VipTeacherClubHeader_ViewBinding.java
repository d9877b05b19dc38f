/*
 * Assigns VipTeacherClubHeader's club list and container from the inflated view and clears them on
 * unbind. A missing or wrongly typed id fails in the constructor with IllegalStateException, so
 * the header's fields are set only when both views exist.
 */
package com.nornerel.music.fragment.user.head;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.widget.LinearLayoutListView;

public class VipTeacherClubHeader_ViewBinding implements Unbinder {
  private VipTeacherClubHeader target;

  @UiThread
  public VipTeacherClubHeader_ViewBinding(VipTeacherClubHeader target, View source) {
    this.target = target;

    target.teacherClubList = Utils.findRequiredViewAsType(source, R.id.yi_teacher_club_list, "field 'teacherClubList'", LinearLayoutListView.class);
    target.teacherClubContainer = Utils.findRequiredViewAsType(source, R.id.yi_teacher_club_container, "field 'teacherClubContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipTeacherClubHeader target = this.target;
    // Unbinding twice throws, since target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.teacherClubList = null;
    target.teacherClubContainer = null;
  }
}
