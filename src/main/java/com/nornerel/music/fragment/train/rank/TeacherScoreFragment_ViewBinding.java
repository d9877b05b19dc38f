/*
 * Binds TeacherScoreFragment's view fields to views in its layout and later clears them. The
 * constructor looks up each id under the given root view and assigns the matching fragment field.
 * It fails as soon as one required view is missing or has the wrong type. unbind nulls the same
 * fields so the fragment no longer holds its views. Each binding allows one unbind; a second call
 * throws.
 */
package com.nornerel.music.fragment.train.rank;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.view.AudioProgressBar;
import com.nornerel.music.view.MyScrollView;
import com.nornerel.music.view.PlayerButton;
import com.nornerel.music.widget.cmt.CommentView;
import com.nornerel.music.widget.score.ScorePanel;

public class TeacherScoreFragment_ViewBinding implements Unbinder {
  private TeacherScoreFragment target;

  @UiThread
  public TeacherScoreFragment_ViewBinding(TeacherScoreFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, when the id is absent or the view is
    // not of the given class, so layout mismatches surface here.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.yi_parent_scroll, "field 'scrollView'", MyScrollView.class);
    target.headerContainer = Utils.findRequiredViewAsType(source, R.id.yi_rank_score_container, "field 'headerContainer'", LinearLayout.class);
    target.userAvatar = Utils.findRequiredViewAsType(source, R.id.yi_user_avatar, "field 'userAvatar'", SimpleDraweeView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.yi_user_name, "field 'userName'", TextView.class);
    target.audioPlayBtn = Utils.findRequiredViewAsType(source, R.id.yi_audio_play_btn, "field 'audioPlayBtn'", PlayerButton.class);
    target.audioPlayProgress = Utils.findRequiredViewAsType(source, R.id.yi_audio_play_progress, "field 'audioPlayProgress'", AudioProgressBar.class);
    target.audioPlayText = Utils.findRequiredViewAsType(source, R.id.yi_audio_play_text, "field 'audioPlayText'", TextView.class);
    target.scorePanel = Utils.findRequiredViewAsType(source, R.id.yi_score_panel, "field 'scorePanel'", ScorePanel.class);
    target.cmtPanel = Utils.findRequiredViewAsType(source, R.id.yi_cmt_panel, "field 'cmtPanel'", CommentView.class);
    // These two are bound as plain View, so only presence is checked, not type.
    target.contentView = Utils.findRequiredView(source, R.id.yi_content_container, "field 'contentView'");
    target.emptyView = Utils.findRequiredView(source, R.id.yi_empty, "field 'emptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TeacherScoreFragment target = this.target;
    // target is cleared before the fields, so a repeated unbind fails fast instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.headerContainer = null;
    target.userAvatar = null;
    target.userName = null;
    target.audioPlayBtn = null;
    target.audioPlayProgress = null;
    target.audioPlayText = null;
    target.scorePanel = null;
    target.cmtPanel = null;
    target.contentView = null;
    target.emptyView = null;
  }
}
