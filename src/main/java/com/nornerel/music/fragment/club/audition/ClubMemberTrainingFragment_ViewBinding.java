/*
 * Binds the training fragment's pager, bottom bar and four buttons to its fields, and sends a
 * click on any of those buttons to target.onClick through a DebouncingOnClickListener, which drops
 * rapid repeat clicks. Each button is also kept in a field of its own, so unbind can remove its
 * listener after nulling the fragment's fields; unbind may run only once.
 */
package com.nornerel.music.fragment.club.audition;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.widget.SingleDirectionViewpager;

public class ClubMemberTrainingFragment_ViewBinding implements Unbinder {
  private ClubMemberTrainingFragment target;

  /**
   * These four fields hold the button views so unbind can still reach them after the fragment's
   * own fields are nulled.
   */
  private View view2131297418;

  private View view2131297462;

  private View view2131297337;

  private View view2131297339;

  @UiThread
  public ClubMemberTrainingFragment_ViewBinding(final ClubMemberTrainingFragment target,
      View source) {
    this.target = target;

    // Reused for each button: a single lookup both fills the field and receives the click
    // listener.
    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.yi_pager, "field 'viewPager'", SingleDirectionViewpager.class);
    target.bottomBar = Utils.findRequiredView(source, R.id.yi_bottom_bar, "field 'bottomBar'");
    view = Utils.findRequiredView(source, R.id.yi_pre_btn, "field 'preBtn' and method 'onClick'");
    target.preBtn = view;
    view2131297418 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_retry_btn, "field 'retryBtn' and method 'onClick'");
    // Only retryBtn and noticeBtn are cast; preBtn and nextBtn stay plain Views, which matches
    // their field types.
    target.retryBtn = Utils.castView(view, R.id.yi_retry_btn, "field 'retryBtn'", TextView.class);
    view2131297462 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_next_btn, "field 'nextBtn' and method 'onClick'");
    target.nextBtn = view;
    view2131297337 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_notice, "field 'noticeBtn' and method 'onClick'");
    target.noticeBtn = Utils.castView(view, R.id.yi_notice, "field 'noticeBtn'", ImageView.class);
    view2131297339 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ClubMemberTrainingFragment target = this.target;
    // A second unbind call fails here, before any field or listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.bottomBar = null;
    target.preBtn = null;
    target.retryBtn = null;
    target.nextBtn = null;
    target.noticeBtn = null;

    // Removing each listener drops the listener's reference to the fragment, so the views no
    // longer call into it.
    view2131297418.setOnClickListener(null);
    view2131297418 = null;
    view2131297462.setOnClickListener(null);
    view2131297462 = null;
    view2131297337.setOnClickListener(null);
    view2131297337 = null;
    view2131297339.setOnClickListener(null);
    view2131297339 = null;
  }
}
