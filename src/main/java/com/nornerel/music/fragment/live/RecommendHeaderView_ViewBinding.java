/*
 * Binds a RecommendHeaderView's banner, the two paged grids with their containers and dot
 * indicators, and the course "more" button from a source view. It sends that button's clicks to
 * onViewClicked. Every lookup is required, so a missing id or a wrong type throws during
 * construction. unbind nulls the same fields and detaches the click listener, and it works only
 * once per binding.
 */
package com.nornerel.music.fragment.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.view.DotSquareIndicatorView;
import com.nornerel.music.widget.GridViewPager;
import com.youth.banner.Banner;

public class RecommendHeaderView_ViewBinding implements Unbinder {
  private RecommendHeaderView target;

  /**
   * Held only so unbind can remove the listener from the "more" button, which has no field of its
   * own in the target.
   */
  private View view2131297061;

  @UiThread
  public RecommendHeaderView_ViewBinding(final RecommendHeaderView target, View source) {
    this.target = target;

    View view;
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.yi_banner, "field 'bannerView'", Banner.class);
    target.courseContainer = Utils.findRequiredViewAsType(source, R.id.yi_course_container, "field 'courseContainer'", ViewGroup.class);
    target.headCourseView = Utils.findRequiredViewAsType(source, R.id.yi_course, "field 'headCourseView'", GridViewPager.class);
    target.headCourseIndicatorView = Utils.findRequiredViewAsType(source, R.id.yi_course_indicator, "field 'headCourseIndicatorView'", DotSquareIndicatorView.class);
    target.liveWaitContainer = Utils.findRequiredViewAsType(source, R.id.yi_live_wait_container, "field 'liveWaitContainer'", ViewGroup.class);
    target.headLiveWaitView = Utils.findRequiredViewAsType(source, R.id.yi_live_wait, "field 'headLiveWaitView'", GridViewPager.class);
    target.headLiveWaitIndicatorView = Utils.findRequiredViewAsType(source, R.id.yi_live_wait_indicator, "field 'headLiveWaitIndicatorView'", DotSquareIndicatorView.class);
    // The view is looked up without a cast because only its click listener is needed.
    view = Utils.findRequiredView(source, R.id.yi_course_more, "method 'onViewClicked'");
    view2131297061 = view;
    // The debouncing listener ignores further clicks until the current one is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendHeaderView target = this.target;
    // Throws on a repeated unbind, once target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bannerView = null;
    target.courseContainer = null;
    target.headCourseView = null;
    target.headCourseIndicatorView = null;
    target.liveWaitContainer = null;
    target.headLiveWaitView = null;
    target.headLiveWaitIndicatorView = null;

    view2131297061.setOnClickListener(null);
    view2131297061 = null;
  }
}
