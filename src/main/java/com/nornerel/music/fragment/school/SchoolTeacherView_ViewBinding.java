/*
 * Connects SchoolTeacherView to its layout. The constructor finds the pager and the indicator by
 * id, checks their types and stores them in the view's fields, and unbind clears those fields
 * again.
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

public class SchoolTeacherView_ViewBinding implements Unbinder {
  private SchoolTeacherView target;

  @UiThread
  public SchoolTeacherView_ViewBinding(SchoolTeacherView target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.yi_page, "field 'viewPager'", ViewPager.class);
    target.indicatorView = Utils.findRequiredViewAsType(source, R.id.yi_page_indicator, "field 'indicatorView'", DotIndicatorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SchoolTeacherView target = this.target;
    // The target is nulled on the first unbind, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.indicatorView = null;
  }
}
