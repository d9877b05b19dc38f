/*
 * Binds ClubAuditionCommentFragment's views to its fields and sends clicks from five views to its
 * onClick. The constructor resolves every required view from the source, throwing when one is
 * missing or of another type. Each clickable view is kept in a field so unbind can clear its
 * listener. unbind nulls the fragment's view fields and listeners and can run only once;
 * afterwards those fields are null.
 */
package com.nornerel.music.fragment.club.audition;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.view.BarLoadingView;
import com.nornerel.music.view.MyLyricView;
import com.nornerel.music.view.MyScrollView;
import com.nornerel.music.widget.club.ClubMemberSongTaskScorePanelItemView;

public class ClubAuditionCommentFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; null then marks the binding as already released.
   */
  private ClubAuditionCommentFragment target;

  private View songPreBtnView;

  private View songNextBtnView;

  private View memberPreBtnView;

  private View memberNextBtnView;

  private View bottomMenuBtnView;

  /**
   * content and reScorebtn are bound as plain View without a cast. The four song and member
   * navigation buttons are stored as ImageButton fields and all call the same onClick, which must
   * tell them apart by view id.
   */
  @UiThread
  public ClubAuditionCommentFragment_ViewBinding(final ClubAuditionCommentFragment target,
      View source) {
    this.target = target;

    View view;
    // Scroll view, lyric view and loading bar are bound by type only and get no listeners here.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.yi_scroll, "field 'scrollView'", MyScrollView.class);
    target.content = Utils.findRequiredView(source, R.id.yi_content_container, "field 'content'");
    target.songName = Utils.findRequiredViewAsType(source, R.id.yi_song_name, "field 'songName'", TextView.class);
    target.lyricView = Utils.findRequiredViewAsType(source, R.id.yi_song_lyric, "field 'lyricView'", MyLyricView.class);
    target.lyricLoading = Utils.findRequiredViewAsType(source, R.id.yi_lyric_loading, "field 'lyricLoading'", BarLoadingView.class);
    target.songProgressText = Utils.findRequiredViewAsType(source, R.id.yi_song_progress_text, "field 'songProgressText'", TextView.class);
    target.songRemarkView = Utils.findRequiredViewAsType(source, R.id.yi_song_remark, "field 'songRemarkView'", TextView.class);
    target.durationView = Utils.findRequiredViewAsType(source, R.id.yi_song_duration, "field 'durationView'", TextView.class);
    target.songMemberIndicatorText = Utils.findRequiredViewAsType(source, R.id.yi_song_member_count, "field 'songMemberIndicatorText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.yi_song_pre_btn, "field 'songPreBtn' and method 'onClick'");
    target.songPreBtn = Utils.castView(view, R.id.yi_song_pre_btn, "field 'songPreBtn'", ImageButton.class);
    songPreBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_song_next_btn, "field 'songNextBtn' and method 'onClick'");
    target.songNextBtn = Utils.castView(view, R.id.yi_song_next_btn, "field 'songNextBtn'", ImageButton.class);
    songNextBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_member_pre_btn, "field 'memberPreBtn' and method 'onClick'");
    target.memberPreBtn = Utils.castView(view, R.id.yi_member_pre_btn, "field 'memberPreBtn'", ImageButton.class);
    memberPreBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yi_member_next_btn, "field 'memberNextBtn' and method 'onClick'");
    target.memberNextBtn = Utils.castView(view, R.id.yi_member_next_btn, "field 'memberNextBtn'", ImageButton.class);
    memberNextBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.songTaskScorePanelItemView = Utils.findRequiredViewAsType(source, R.id.yi_song_evaluate, "field 'songTaskScorePanelItemView'", ClubMemberSongTaskScorePanelItemView.class);
    // reScorebtn is bound to the bottom menu bar container, while yi_club_bottom_menu_btn only
    // gets a click listener and no field.
    target.reScorebtn = Utils.findRequiredView(source, R.id.yi_club_bottom_menu_bar, "field 'reScorebtn'");
    view = Utils.findRequiredView(source, R.id.yi_club_bottom_menu_btn, "method 'onClick'");
    bottomMenuBtnView = view;
    // Each listener is a DebouncingOnClickListener, so rapid repeated taps on any of these views
    // are not all delivered.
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
    ClubAuditionCommentFragment target = this.target;
    // Throws on a second unbind since the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.content = null;
    target.songName = null;
    target.lyricView = null;
    target.lyricLoading = null;
    target.songProgressText = null;
    target.songRemarkView = null;
    target.durationView = null;
    target.songMemberIndicatorText = null;
    target.songPreBtn = null;
    target.songNextBtn = null;
    target.memberPreBtn = null;
    target.memberNextBtn = null;
    target.songTaskScorePanelItemView = null;
    target.reScorebtn = null;

    // Removes the listeners from the kept views so they no longer reach the fragment through
    // target.
    songPreBtnView.setOnClickListener(null);
    songPreBtnView = null;
    songNextBtnView.setOnClickListener(null);
    songNextBtnView = null;
    memberPreBtnView.setOnClickListener(null);
    memberPreBtnView = null;
    memberNextBtnView.setOnClickListener(null);
    memberNextBtnView = null;
    bottomMenuBtnView.setOnClickListener(null);
    bottomMenuBtnView = null;
  }
}
