/*
 * Binds ClubMemberTrackTrainingFragment's pager, bottom bar and four buttons from its layout, and
 * sends clicks on those buttons to its onClick, whose @OnClick ids match them. unbind nulls the
 * fields and removes the listeners, and throws if it is called twice.
 */
package com.nornerel.music.fragment.club.solfege;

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

public class ClubMemberTrackTrainingFragment_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; the clicked views below are kept only so their listeners can be
   * removed.
   */
  private ClubMemberTrackTrainingFragment target;

  private View clickedPreBtn;

  private View clickedRetryBtn;

  private View clickedNextBtn;

  private View clickedNoticeBtn;

  @UiThread
  public ClubMemberTrackTrainingFragment_ViewBinding(final ClubMemberTrackTrainingFragment target,
      View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.yi_pager, "field 'viewPager'", SingleDirectionViewpager.class);
    target.bottomBar = Utils.findRequiredView(source, R.id.yi_bottom_bar, "field 'bottomBar'");
    // preBtn and nextBtn are plain View fields and need no cast, while retryBtn and noticeBtn are
    // cast to TextView and ImageView.
    view = Utils.findRequiredView(source, R.id.yi_pre_btn, "field 'preBtn' and method 'onClick'");
    target.preBtn = view;
    clickedPreBtn = view;
    // Debounced like the other click bindings, so a quick double tap moves the pager only one
    // page.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_retry_btn, "field 'retryBtn' and method 'onClick'");
    target.retryBtn = Utils.castView(view, R.id.yi_retry_btn, "field 'retryBtn'", TextView.class);
    clickedRetryBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_next_btn, "field 'nextBtn' and method 'onClick'");
    target.nextBtn = view;
    clickedNextBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_notice, "field 'noticeBtn' and method 'onClick'");
    target.noticeBtn = Utils.castView(view, R.id.yi_notice, "field 'noticeBtn'", ImageView.class);
    clickedNoticeBtn = view;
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
    ClubMemberTrackTrainingFragment target = this.target;
    // A second call fails here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.bottomBar = null;
    target.preBtn = null;
    target.retryBtn = null;
    target.nextBtn = null;
    target.noticeBtn = null;

    // Clearing the listeners drops the anonymous classes' references to the fragment from the
    // views.
    clickedPreBtn.setOnClickListener(null);
    clickedPreBtn = null;
    clickedRetryBtn.setOnClickListener(null);
    clickedRetryBtn = null;
    clickedNextBtn.setOnClickListener(null);
    clickedNextBtn = null;
    clickedNoticeBtn.setOnClickListener(null);
    clickedNoticeBtn = null;
  }
}
