/*
 * Binds the student view's pager and dot indicator from the header layout and nulls them on
 * unbind. A second unbind throws because target is already cleared. Both lookups fail at bind time
 * if the id is missing or the view is of the wrong type.
 */
package com.nornerel.music.fragment.school;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.view.DotIndicatorView;

public class SchoolStudentView_ViewBinding implements Unbinder {
  private SchoolStudentView target;

  @UiThread
  public SchoolStudentView_ViewBinding(SchoolStudentView target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.yi_page, "field 'viewPager'", ViewPager.class);
    target.indicatorView = Utils.findRequiredViewAsType(source, R.id.yi_page_indicator, "field 'indicatorView'", DotIndicatorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SchoolStudentView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.indicatorView = null;
  }
}
