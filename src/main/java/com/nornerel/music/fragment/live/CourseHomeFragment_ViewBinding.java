/*
 * Connects CourseHomeFragment's annotated fields and click handler to a view tree through Butter
 * Knife's Unbinder contract. The constructor looks up each id in source and assigns the view to
 * the matching field. For the price and pay views it also installs a debouncing listener that
 * forwards to onViewClicked. unbind reverses all of this: it nulls every field, removes both
 * listeners and drops the target, and it may be called only once.
 */
package com.nornerel.music.fragment.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.widget.LinearLayoutListView;

public class CourseHomeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind. unbind uses it to detect a second call.
   */
  private CourseHomeFragment target;

  /**
   * Kept so that unbind can remove the click listener, because the fragment's own field is nulled
   * before that happens.
   */
  private View priceClickView;

  private View payClickView;

  @UiThread
  public CourseHomeFragment_ViewBinding(final CourseHomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from source or the view is of another
    // type. The description string goes into that exception's message.
    target.courseThumb = Utils.findRequiredViewAsType(source, R.id.yi_course_thumb, "field 'courseThumb'", SimpleDraweeView.class);
    target.courseTitle = Utils.findRequiredViewAsType(source, R.id.yi_course_title, "field 'courseTitle'", TextView.class);
    target.courseCount = Utils.findRequiredViewAsType(source, R.id.yi_course_count, "field 'courseCount'", TextView.class);
    target.courseViewCount = Utils.findRequiredViewAsType(source, R.id.yi_course_view_count, "field 'courseViewCount'", TextView.class);
    target.courseTeacherAvatar = Utils.findRequiredViewAsType(source, R.id.yi_course_teacher_avatar, "field 'courseTeacherAvatar'", SimpleDraweeView.class);
    target.courseTeacherName = Utils.findRequiredViewAsType(source, R.id.yi_course_teacher_name, "field 'courseTeacherName'", TextView.class);
    target.courseTeacherInfo = Utils.findRequiredViewAsType(source, R.id.yi_course_teacher_info, "field 'courseTeacherInfo'", TextView.class);
    target.courseLessonTxt = Utils.findRequiredViewAsType(source, R.id.yi_course_lesson_txt, "field 'courseLessonTxt'", TextView.class);
    // The price view is both a bound field and a click source. It is found once, cast for the
    // field, and kept for the listener.
    view = Utils.findRequiredView(source, R.id.yi_course_price, "field 'coursePrice' and method 'onViewClicked'");
    target.coursePrice = Utils.castView(view, R.id.yi_course_price, "field 'coursePrice'", TextView.class);
    priceClickView = view;
    // Butter Knife's DebouncingOnClickListener ignores further clicks until the current one has
    // been handled. It then passes the view to onViewClicked, which switches on the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.courseLessonListView = Utils.findRequiredViewAsType(source, R.id.yi_course_lesson_list, "field 'courseLessonListView'", LinearLayoutListView.class);
    target.courseRelateListView = Utils.findRequiredViewAsType(source, R.id.yi_course_relate_list, "field 'courseRelateListView'", LinearLayoutListView.class);
    view = Utils.findRequiredView(source, R.id.yi_course_pay, "field 'coursePayBtn' and method 'onViewClicked'");
    target.coursePayBtn = Utils.castView(view, R.id.yi_course_pay, "field 'coursePayBtn'", TextView.class);
    payClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.lessonEmptyView = Utils.findRequiredViewAsType(source, R.id.yi_course_empty, "field 'lessonEmptyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseHomeFragment target = this.target;
    // A second unbind throws here rather than failing later on the already-cleared click views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.courseThumb = null;
    target.courseTitle = null;
    target.courseCount = null;
    target.courseViewCount = null;
    target.courseTeacherAvatar = null;
    target.courseTeacherName = null;
    target.courseTeacherInfo = null;
    target.courseLessonTxt = null;
    target.coursePrice = null;
    target.courseLessonListView = null;
    target.courseRelateListView = null;
    target.coursePayBtn = null;
    target.lessonEmptyView = null;

    // Removing the listeners drops the anonymous classes that capture the fragment, so the views
    // no longer reach it.
    priceClickView.setOnClickListener(null);
    priceClickView = null;
    payClickView.setOnClickListener(null);
    payClickView = null;
  }
}
