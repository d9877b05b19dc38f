/*
 * Binds the fragment's seven view fields to views found by id inside a source view, and sets them
 * back to null on unbind. Utils.findRequiredViewAsType throws when an id is missing or the view
 * has another type, and the description string names the field in that error.
 */
package com.nornerel.music.fragment.club.audition;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.view.BarLoadingView;
import com.nornerel.music.view.MyLyricView;
import com.nornerel.music.widget.AudioPlayerView;
import com.nornerel.music.widget.PopCommentView;

public class ClubMemberPracticeScoredFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, where null marks the binding as already
   * released.
   */
  private ClubMemberPracticeScoredFragment target;

  @UiThread
  public ClubMemberPracticeScoredFragment_ViewBinding(ClubMemberPracticeScoredFragment target,
      View source) {
    this.target = target;

    target.songContainer = Utils.findRequiredViewAsType(source, R.id.yi_song_container, "field 'songContainer'", RelativeLayout.class);
    target.songName = Utils.findRequiredViewAsType(source, R.id.yi_song_name, "field 'songName'", TextView.class);
    target.songRemark = Utils.findRequiredViewAsType(source, R.id.yi_song_remark, "field 'songRemark'", TextView.class);
    target.lyricLoading = Utils.findRequiredViewAsType(source, R.id.yi_lyric_loading, "field 'lyricLoading'", BarLoadingView.class);
    target.lyricView = Utils.findRequiredViewAsType(source, R.id.yi_song_lyric, "field 'lyricView'", MyLyricView.class);
    target.audioPlayerView = Utils.findRequiredViewAsType(source, R.id.yi_song_play_view, "field 'audioPlayerView'", AudioPlayerView.class);
    target.commentView = Utils.findRequiredViewAsType(source, R.id.yi_comment, "field 'commentView'", PopCommentView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClubMemberPracticeScoredFragment target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields become null from here on, so fragment code that runs after unbind
    // must not touch them.
    target.songContainer = null;
    target.songName = null;
    target.songRemark = null;
    target.lyricLoading = null;
    target.lyricView = null;
    target.audioPlayerView = null;
    target.commentView = null;
  }
}
