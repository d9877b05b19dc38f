/*
 * Butter Knife binding for SchoolCourseView: the constructor finds the required
 * LinearLayoutListView yi_school_course_list and assigns it to listView. unbind nulls the field
 * and the target, so it may run only once; a second call throws IllegalStateException.
 */
package com.nornerel.music.fragment.school;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.widget.LinearLayoutListView;

/**
 * Binds the course list field of SchoolCourseView from its inflated layout.
 */
public class SchoolCourseView_ViewBinding implements Unbinder {
  private SchoolCourseView target;

  @UiThread
  public SchoolCourseView_ViewBinding(SchoolCourseView target, View source) {
    this.target = target;

    // Throws if the id is absent or is not a LinearLayoutListView, naming the field.
    target.listView = Utils.findRequiredViewAsType(source, R.id.yi_school_course_list, "field 'listView'", LinearLayoutListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SchoolCourseView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
