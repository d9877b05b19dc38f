/*
 * Binds the views of a school home screen into fields of a SchoolHomeActivity and releases them
 * again. A constructor looks up each view by resource id in a root view and assigns it to the
 * matching target field. unbind() later clears every one of those fields. The binding must be
 * created after the activity's layout has been set, and unbind() may be called only once per
 * instance.
 */
package com.nornerel.music.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.view.LoadingPage;
import com.nornerel.music.view.OverScrollView;
import com.youth.banner.Banner;

public class SchoolHomeActivity_ViewBinding implements Unbinder {
  /**
   * Held so that unbind() knows which activity's fields to clear; null once unbind() has run,
   * which is how a second call is detected.
   */
  private SchoolHomeActivity target;

  @UiThread
  public SchoolHomeActivity_ViewBinding(SchoolHomeActivity target) {
    // The window's decor view is the root for all id lookups, so the activity's content view must
    // already be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SchoolHomeActivity_ViewBinding(SchoolHomeActivity target, View source) {
    this.target = target;

    // Each required lookup throws an IllegalStateException, naming the quoted field description,
    // when the id is absent from the root or the view cannot be cast to the requested class;
    // binding therefore stops at the first mismatch.
    target.bgImageView = Utils.findRequiredViewAsType(source, R.id.yi_school_bg, "field 'bgImageView'", SimpleDraweeView.class);
    target.viewTextView = Utils.findRequiredViewAsType(source, R.id.yi_school_view, "field 'viewTextView'", TextView.class);
    target.imageCountView = Utils.findRequiredViewAsType(source, R.id.yi_school_image_count, "field 'imageCountView'", TextView.class);
    target.infoTextView = Utils.findRequiredViewAsType(source, R.id.yi_school_info, "field 'infoTextView'", TextView.class);
    target.schoolBanner = Utils.findRequiredViewAsType(source, R.id.yi_school_banner, "field 'schoolBanner'", Banner.class);
    target.coursesContainer = Utils.findRequiredViewAsType(source, R.id.yi_school_courses_container, "field 'coursesContainer'", LinearLayout.class);
    target.teacherContainer = Utils.findRequiredViewAsType(source, R.id.yi_school_teacher_container, "field 'teacherContainer'", LinearLayout.class);
    target.galleryContainer = Utils.findRequiredViewAsType(source, R.id.yi_school_gallery_container, "field 'galleryContainer'", LinearLayout.class);
    target.studentContainer = Utils.findRequiredViewAsType(source, R.id.yi_school_student_container, "field 'studentContainer'", LinearLayout.class);
    // Containers bound with findRequiredView are typed as plain View, so no cast is attempted and
    // only the presence of the id is checked.
    target.addressContainer = Utils.findRequiredView(source, R.id.yi_address, "field 'addressContainer'");
    target.addressTextView = Utils.findRequiredViewAsType(source, R.id.yi_address_text, "field 'addressTextView'", TextView.class);
    target.addressNavigation = Utils.findRequiredViewAsType(source, R.id.yi_address_navigation, "field 'addressNavigation'", TextView.class);
    target.telContainer = Utils.findRequiredView(source, R.id.yi_tel, "field 'telContainer'");
    target.telTextView = Utils.findRequiredViewAsType(source, R.id.yi_tel_text, "field 'telTextView'", TextView.class);
    target.telBtn = Utils.findRequiredViewAsType(source, R.id.yi_tel_btn, "field 'telBtn'", TextView.class);
    target.qqContainer = Utils.findRequiredView(source, R.id.yi_qq, "field 'qqContainer'");
    target.qqTextView = Utils.findRequiredViewAsType(source, R.id.yi_qq_text, "field 'qqTextView'", TextView.class);
    target.qqBtn = Utils.findRequiredViewAsType(source, R.id.yi_qq_btn, "field 'qqBtn'", TextView.class);
    target.loadingPage = Utils.findRequiredViewAsType(source, R.id.yi_loading_page, "field 'loadingPage'", LoadingPage.class);
    target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.yi_reuse_switcher, "field 'viewSwitcher'", ViewSwitcher.class);
    target.mainHeader = Utils.findRequiredViewAsType(source, R.id.yi_main_header, "field 'mainHeader'", RelativeLayout.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.yi_header_title, "field 'titleView'", TextView.class);
    target.applyContainer = Utils.findRequiredView(source, R.id.yi_apply_container, "field 'applyContainer'");
    target.applyTextView = Utils.findRequiredViewAsType(source, R.id.yi_apply_text, "field 'applyTextView'", TextView.class);
    target.backBtn = Utils.findRequiredView(source, R.id.yi_header_back, "field 'backBtn'");
    target.mainScrollView = Utils.findRequiredViewAsType(source, R.id.yi_main_scrollview, "field 'mainScrollView'", OverScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SchoolHomeActivity target = this.target;
    // A second unbind() on the same instance hits this guard and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so even this instance no longer
    // points at the activity.
    this.target = null;

    // Nulling each field lets the views be released with the activity and means any later use of
    // these fields in the activity sees null rather than a stale view.
    target.bgImageView = null;
    target.viewTextView = null;
    target.imageCountView = null;
    target.infoTextView = null;
    target.schoolBanner = null;
    target.coursesContainer = null;
    target.teacherContainer = null;
    target.galleryContainer = null;
    target.studentContainer = null;
    target.addressContainer = null;
    target.addressTextView = null;
    target.addressNavigation = null;
    target.telContainer = null;
    target.telTextView = null;
    target.telBtn = null;
    target.qqContainer = null;
    target.qqTextView = null;
    target.qqBtn = null;
    target.loadingPage = null;
    target.viewSwitcher = null;
    target.mainHeader = null;
    target.titleView = null;
    target.applyContainer = null;
    target.applyTextView = null;
    target.backBtn = null;
    target.mainScrollView = null;
  }
}
