/*
 * Connects a FindFragment to the views of an inflated layout. The constructor looks up each
 * required view by id and assigns it to the matching field on the fragment. For the seven entry
 * rows it also installs a debounced click listener that forwards to FindFragment.onClick. The row
 * views are kept in this object's own fields so unbind can later remove those listeners; unbind
 * clears the fragment's view fields and the listeners, and may run only once per binding.
 */
package com.nornerel.music.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;

public class FindFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null as the sign that clearing has already
   * happened.
   */
  private FindFragment target;

  /**
   * Each of these seven fields keeps one clickable row so its listener can still be detached in
   * unbind after the fragment's own fields have been nulled.
   */
  private View view2131296588;

  private View view2131296572;

  private View view2131296557;

  private View view2131296566;

  private View view2131296565;

  private View view2131296574;

  private View view2131296587;

  @UiThread
  public FindFragment_ViewBinding(final FindFragment target, View source) {
    this.target = target;

    // Reused for each clickable row: found once, cast into the fragment's field, remembered here,
    // then given its listener.
    View view;
    target.tv_title_name = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'tv_title_name'", TextView.class);
    target.iv_title_return = Utils.findRequiredViewAsType(source, R.id.iv_title_return, "field 'iv_title_return'", ImageView.class);
    target.iv_settings = Utils.findRequiredViewAsType(source, R.id.iv_settings, "field 'iv_settings'", ImageView.class);
    target.tv_settings = Utils.findRequiredViewAsType(source, R.id.tv_settings, "field 'tv_settings'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_search_users, "field 'rl_search_users' and method 'onClick'");
    target.rl_search_users = Utils.castView(view, R.id.rl_search_users, "field 'rl_search_users'", RelativeLayout.class);
    view2131296588 = view;
    // The debounced listener drops extra clicks that arrive right after one was handled, then
    // passes the view to the fragment's shared onClick, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_live, "field 'rl_live' and method 'onClick'");
    target.rl_live = Utils.castView(view, R.id.rl_live, "field 'rl_live'", RelativeLayout.class);
    view2131296572 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_activities, "field 'rl_activities' and method 'onClick'");
    target.rl_activities = Utils.castView(view, R.id.rl_activities, "field 'rl_activities'", RelativeLayout.class);
    view2131296557 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_famous_teacher, "field 'rl_famous_teacher' and method 'onClick'");
    target.rl_famous_teacher = Utils.castView(view, R.id.rl_famous_teacher, "field 'rl_famous_teacher'", RelativeLayout.class);
    view2131296566 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_examination_syllabus, "field 'rl_examination_syllabus' and method 'onClick'");
    target.rl_examination_syllabus = Utils.castView(view, R.id.rl_examination_syllabus, "field 'rl_examination_syllabus'", RelativeLayout.class);
    view2131296565 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_music_college, "field 'rl_music_college' and method 'onClick'");
    target.rl_music_college = Utils.castView(view, R.id.rl_music_college, "field 'rl_music_college'", RelativeLayout.class);
    view2131296574 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_recruit_introduce, "field 'rl_recruit_introduce' and method 'onClick'");
    target.rl_recruit_introduce = Utils.castView(view, R.id.rl_recruit_introduce, "field 'rl_recruit_introduce'", RelativeLayout.class);
    view2131296587 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The pager has no click binding, so it is only looked up and cast.
    target.vp_advertisement = Utils.findRequiredViewAsType(source, R.id.vp_advertisement, "field 'vp_advertisement'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied and the field cleared first, so a second call finds null and throws
    // instead of clearing twice.
    FindFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these drops the fragment's references to the view tree; any FindFragment code that
    // reads them afterwards, such as a late network reply, sees null.
    target.tv_title_name = null;
    target.iv_title_return = null;
    target.iv_settings = null;
    target.tv_settings = null;
    target.rl_search_users = null;
    target.rl_live = null;
    target.rl_activities = null;
    target.rl_famous_teacher = null;
    target.rl_examination_syllabus = null;
    target.rl_music_college = null;
    target.rl_recruit_introduce = null;
    target.vp_advertisement = null;

    // Listeners are removed through the fields kept here, since the fragment's fields were cleared
    // above.
    view2131296588.setOnClickListener(null);
    view2131296588 = null;
    view2131296572.setOnClickListener(null);
    view2131296572 = null;
    view2131296557.setOnClickListener(null);
    view2131296557 = null;
    view2131296566.setOnClickListener(null);
    view2131296566 = null;
    view2131296565.setOnClickListener(null);
    view2131296565 = null;
    view2131296574.setOnClickListener(null);
    view2131296574 = null;
    view2131296587.setOnClickListener(null);
    view2131296587 = null;
  }
}
