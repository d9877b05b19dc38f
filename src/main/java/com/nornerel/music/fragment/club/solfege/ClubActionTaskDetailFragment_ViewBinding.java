/*
 * Binds the views of ClubActionTaskDetailFragment's layout into its fields and sends clicks on
 * five buttons to its single onClick. The constructor looks up each view by id in source and fails
 * if one is missing or has the wrong class. It also keeps each clicked view so unbind can detach
 * its listener. unbind nulls every bound field and listener and may run only once per instance.
 */
package com.nornerel.music.fragment.club.solfege;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.view.MyScrollView;
import com.nornerel.music.widget.club.ClubMemberTraskTrackTrainingItemView;

public class ClubActionTaskDetailFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the bindings as cleared.
   */
  private ClubActionTaskDetailFragment target;

  /**
   * These click views are kept only so unbind can remove their listeners; the bottom menu button
   * has no matching field on the fragment.
   */
  private View clickedTrackPreBtn;

  private View clickedTrackNextBtn;

  private View clickedMemberPreBtn;

  private View clickedMemberNextBtn;

  private View clickedClubBottomMenuBtn;

  @UiThread
  public ClubActionTaskDetailFragment_ViewBinding(final ClubActionTaskDetailFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException naming the field when the id is
    // absent or the view's class does not match, so the layout and the field types must agree.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.yi_scroll_view, "field 'scrollView'", MyScrollView.class);
    target.content = Utils.findRequiredView(source, R.id.yi_content_container, "field 'content'");
    target.flagView = Utils.findRequiredViewAsType(source, R.id.yi_track_flag, "field 'flagView'", ImageView.class);
    target.staveImage = Utils.findRequiredViewAsType(source, R.id.yi_stave, "field 'staveImage'", SimpleDraweeView.class);
    target.trackProgressText = Utils.findRequiredViewAsType(source, R.id.yi_track_progress_text, "field 'trackProgressText'", TextView.class);
    target.trackMemberIndicatorText = Utils.findRequiredViewAsType(source, R.id.yi_track_member_count, "field 'trackMemberIndicatorText'", TextView.class);
    // Reused for each clickable view: it is looked up once, cast into its field, remembered, then
    // given a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.yi_track_pre_btn, "field 'trackPreBtn' and method 'onClick'");
    target.trackPreBtn = Utils.castView(view, R.id.yi_track_pre_btn, "field 'trackPreBtn'", ImageButton.class);
    clickedTrackPreBtn = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until the main thread
    // re-enables them, so a rapid double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five buttons share onClick; the fragment tells them apart by view id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_track_next_btn, "field 'trackNextBtn' and method 'onClick'");
    target.trackNextBtn = Utils.castView(view, R.id.yi_track_next_btn, "field 'trackNextBtn'", ImageButton.class);
    clickedTrackNextBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_member_pre_btn, "field 'memberPreBtn' and method 'onClick'");
    target.memberPreBtn = Utils.castView(view, R.id.yi_member_pre_btn, "field 'memberPreBtn'", ImageButton.class);
    clickedMemberPreBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_member_next_btn, "field 'memberNextBtn' and method 'onClick'");
    target.memberNextBtn = Utils.castView(view, R.id.yi_member_next_btn, "field 'memberNextBtn'", ImageButton.class);
    clickedMemberNextBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.traskTrackTrainingItemView = Utils.findRequiredViewAsType(source, R.id.yi_track_evaluate, "field 'traskTrackTrainingItemView'", ClubMemberTraskTrackTrainingItemView.class);
    // reScorebtn is bound to the bottom menu bar container, while yi_club_bottom_menu_btn below
    // only gets a click listener.
    target.reScorebtn = Utils.findRequiredView(source, R.id.yi_club_bottom_menu_bar, "field 'reScorebtn'");
    // Bound by method only, so no fragment field receives this view.
    view = Utils.findRequiredView(source, R.id.yi_club_bottom_menu_btn, "method 'onClick'");
    clickedClubBottomMenuBtn = view;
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
    ClubActionTaskDetailFragment target = this.target;
    // A second call fails here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.content = null;
    target.flagView = null;
    target.staveImage = null;
    target.trackProgressText = null;
    target.trackMemberIndicatorText = null;
    target.trackPreBtn = null;
    target.trackNextBtn = null;
    target.memberPreBtn = null;
    target.memberNextBtn = null;
    target.traskTrackTrainingItemView = null;
    target.reScorebtn = null;

    // Removing the listeners drops the anonymous classes' references to the fragment from the
    // views.
    clickedTrackPreBtn.setOnClickListener(null);
    clickedTrackPreBtn = null;
    clickedTrackNextBtn.setOnClickListener(null);
    clickedTrackNextBtn = null;
    clickedMemberPreBtn.setOnClickListener(null);
    clickedMemberPreBtn = null;
    clickedMemberNextBtn.setOnClickListener(null);
    clickedMemberNextBtn = null;
    clickedClubBottomMenuBtn.setOnClickListener(null);
    clickedClubBottomMenuBtn = null;
  }
}
