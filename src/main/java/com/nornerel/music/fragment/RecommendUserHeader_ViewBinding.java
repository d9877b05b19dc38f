/*
 * Attaches a RecommendUserHeader's pager and dot indicator fields to the views with those ids
 * under source. Binding fails if either view is missing or has another type. unbind nulls both
 * fields and throws on a second call, since it clears the stored target first.
 */
package com.nornerel.music.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.view.DotIndicatorView;

public class RecommendUserHeader_ViewBinding implements Unbinder {
  private RecommendUserHeader target;

  @UiThread
  public RecommendUserHeader_ViewBinding(RecommendUserHeader target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.head_view_pager, "field 'viewPager'", ViewPager.class);
    target.indicatorView = Utils.findRequiredViewAsType(source, R.id.head_indicator, "field 'indicatorView'", DotIndicatorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendUserHeader target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.indicatorView = null;
  }
}
