/*
 * Wires the gallery view's pager, dot indicator and more button from an inflated layout into the
 * target's fields, and nulls them again on unbind. Each lookup throws at bind time if its id is
 * missing or, for the typed ones, holds a view of another class.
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

public class SchoolGalleryView_ViewBinding implements Unbinder {
  private SchoolGalleryView target;

  @UiThread
  public SchoolGalleryView_ViewBinding(SchoolGalleryView target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.yi_page, "field 'viewPager'", ViewPager.class);
    target.indicatorView = Utils.findRequiredViewAsType(source, R.id.yi_page_indicator, "field 'indicatorView'", DotIndicatorView.class);
    target.moreBtn = Utils.findRequiredView(source, R.id.yi_gallery_more, "field 'moreBtn'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SchoolGalleryView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a second unbind finds it null and throws.
    this.target = null;

    target.viewPager = null;
    target.indicatorView = null;
    target.moreBtn = null;
  }
}
