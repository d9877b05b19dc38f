/*
 * Binds the views of a course home screen layout into fields of CourseHomeFragment and routes five
 * clickable views to its onViewClicked method. The constructor looks up each required view under
 * the source root and casts it where a typed field needs it. For clickable views it also keeps its
 * own reference, so unbind can later remove the listener it set. unbind is the required closing
 * step: it nulls every bound field and detaches every listener, and it may run only once per
 * binding.
 */
package com.nornerel.music.fragment.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.view.BarLoadingView;
import com.nornerel.music.view.OverScrollView;
import com.nornerel.music.widget.LinearLayoutListView;

public class CourseHomeFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields this binding fills; unbind sets it to null, and that null is how a
   * second unbind call is detected.
   */
  private CourseHomeFragment target;

  /**
   * Kept only so unbind can clear this view's click listener; the other view fields below serve
   * the same role for their own clickable views.
   */
  private View view2131297510;

  private View view2131297059;

  private View view2131297058;

  private View view2131297066;

  private View view2131296941;

  /**
   * Must run on the UI thread with source as the inflated root. Each findRequired call throws if
   * the id is absent from source, so a missing or renamed layout view fails here rather than
   * later. The quoted text only labels the error message.
   */
  @UiThread
  public CourseHomeFragment_ViewBinding(final CourseHomeFragment target, View source) {
    this.target = target;

    View view;
    target.header = Utils.findRequiredView(source, R.id.yi_top_bar, "field 'header'");
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.yi_main, "field 'scrollView'", OverScrollView.class);
    target.statusView = Utils.findRequiredView(source, R.id.yi_status_view, "field 'statusView'");
    target.titleView = Utils.findRequiredViewAsType(source, R.id.yi_title, "field 'titleView'", TextView.class);
    // One lookup serves both the field and the listener. castView then checks the type separately,
    // so a wrong view class fails with a clear message instead of a ClassCastException.
    view = Utils.findRequiredView(source, R.id.yi_share, "field 'yiShare' and method 'onViewClicked'");
    target.yiShare = Utils.castView(view, R.id.yi_share, "field 'yiShare'", ImageView.class);
    view2131297510 = view;
    // The debouncing listener drops a repeated click that arrives before the previous one has been
    // let through, so a double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Each of the five clickable views calls the same handler, which has to tell them apart by
        // clickedView's id.
        target.onViewClicked(clickedView);
      }
    });
    // The thumbnail and teacher avatar are Fresco SimpleDraweeViews, so image loading for them
    // goes through Fresco rather than a plain ImageView.
    target.courseThumbnail = Utils.findRequiredViewAsType(source, R.id.yi_course_thumbnail, "field 'courseThumbnail'", SimpleDraweeView.class);
    target.courseTitle = Utils.findRequiredViewAsType(source, R.id.yi_course_title, "field 'courseTitle'", TextView.class);
    target.courseLessonCount = Utils.findRequiredViewAsType(source, R.id.yi_course_lesson_count, "field 'courseLessonCount'", TextView.class);
    target.courseViewCount = Utils.findRequiredViewAsType(source, R.id.yi_course_view_count, "field 'courseViewCount'", TextView.class);
    target.courseTeacherAvatar = Utils.findRequiredViewAsType(source, R.id.yi_course_teacher_avatar, "field 'courseTeacherAvatar'", SimpleDraweeView.class);
    target.courseTeacherName = Utils.findRequiredViewAsType(source, R.id.yi_course_teacher_name, "field 'courseTeacherName'", TextView.class);
    target.courseTeacherDesc = Utils.findRequiredViewAsType(source, R.id.yi_course_teacher_desc, "field 'courseTeacherDesc'", TextView.class);
    target.courseTeacherContainer = Utils.findRequiredViewAsType(source, R.id.yi_course_teacher_container, "field 'courseTeacherContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.yi_course_lesson_pay, "field 'courseLessonPay' and method 'onViewClicked'");
    target.courseLessonPay = Utils.castView(view, R.id.yi_course_lesson_pay, "field 'courseLessonPay'", TextView.class);
    view2131297059 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Both lesson and recommendation lists use LinearLayoutListView, and each is bound together
    // with the container that wraps it.
    target.courseLessonList = Utils.findRequiredViewAsType(source, R.id.yi_course_lesson_list, "field 'courseLessonList'", LinearLayoutListView.class);
    view = Utils.findRequiredView(source, R.id.yi_course_lesson_more, "field 'courseLessonMore' and method 'onViewClicked'");
    target.courseLessonMore = Utils.castView(view, R.id.yi_course_lesson_more, "field 'courseLessonMore'", FrameLayout.class);
    view2131297058 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.courseLessonContainer = Utils.findRequiredViewAsType(source, R.id.yi_course_lesson_container, "field 'courseLessonContainer'", LinearLayout.class);
    target.courseRecommendList = Utils.findRequiredViewAsType(source, R.id.yi_course_recommend_list, "field 'courseRecommendList'", LinearLayoutListView.class);
    target.courseRecommendContainer = Utils.findRequiredViewAsType(source, R.id.yi_course_recommend_container, "field 'courseRecommendContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.yi_course_pay_btn, "field 'coursePayBtn' and method 'onViewClicked'");
    target.coursePayBtn = Utils.castView(view, R.id.yi_course_pay_btn, "field 'coursePayBtn'", TextView.class);
    view2131297066 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // These plain View fields take any view class, so only the id's presence is checked here.
    target.headerContainer = Utils.findRequiredView(source, R.id.yi_header_container, "field 'headerContainer'");
    target.headerHolder = Utils.findRequiredView(source, R.id.yi_head_holder, "field 'headerHolder'");
    target.contentLoadingContainer = Utils.findRequiredView(source, R.id.yi_content_loading_container, "field 'contentLoadingContainer'");
    target.contentLoading = Utils.findRequiredViewAsType(source, R.id.yi_loading_content, "field 'contentLoading'", BarLoadingView.class);
    target.contentLoadingErrorImage = Utils.findRequiredViewAsType(source, R.id.yi_loading_content_err, "field 'contentLoadingErrorImage'", ImageView.class);
    target.contentLoadingTxt = Utils.findRequiredViewAsType(source, R.id.yi_loading_content_txt, "field 'contentLoadingTxt'", TextView.class);
    target.contentContainer = Utils.findRequiredView(source, R.id.yi_content_container, "field 'contentContainer'");
    // The back button gets no fragment field; this binding holds the only stored reference to it,
    // for listener removal.
    view = Utils.findRequiredView(source, R.id.yi_back, "method 'onViewClicked'");
    view2131296941 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseHomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated or reentrant unbind hits the guard above
    // instead of running again.
    this.target = null;

    // Nulling the fields keeps the fragment from holding destroyed views after its view is torn
    // down. Code reading them after unbind will see null.
    target.header = null;
    target.scrollView = null;
    target.statusView = null;
    target.titleView = null;
    target.yiShare = null;
    target.courseThumbnail = null;
    target.courseTitle = null;
    target.courseLessonCount = null;
    target.courseViewCount = null;
    target.courseTeacherAvatar = null;
    target.courseTeacherName = null;
    target.courseTeacherDesc = null;
    target.courseTeacherContainer = null;
    target.courseLessonPay = null;
    target.courseLessonList = null;
    target.courseLessonMore = null;
    target.courseLessonContainer = null;
    target.courseRecommendList = null;
    target.courseRecommendContainer = null;
    target.coursePayBtn = null;
    target.headerContainer = null;
    target.headerHolder = null;
    target.contentLoadingContainer = null;
    target.contentLoading = null;
    target.contentLoadingErrorImage = null;
    target.contentLoadingTxt = null;
    target.contentContainer = null;

    // The anonymous listeners capture target, so detaching them breaks the path from the views
    // back to the fragment.
    view2131297510.setOnClickListener(null);
    view2131297510 = null;
    view2131297059.setOnClickListener(null);
    view2131297059 = null;
    view2131297058.setOnClickListener(null);
    view2131297058 = null;
    view2131297066.setOnClickListener(null);
    view2131297066 = null;
    view2131296941.setOnClickListener(null);
    view2131296941 = null;
  }
}
