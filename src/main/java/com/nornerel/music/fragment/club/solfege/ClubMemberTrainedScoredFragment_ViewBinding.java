/*
 * Binds the fragment's five view fields by looking up each id in the source view, and clears them
 * again on unbind. Each lookup requires the view to exist and to have the declared type.
 */
package com.nornerel.music.fragment.club.solfege;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.widget.AudioPlayerView;
import com.nornerel.music.widget.ListPlayerView;
import com.nornerel.music.widget.score.ScorePanelBannerView;

public class ClubMemberTrainedScoredFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null to mark the bindings as cleared.
   */
  private ClubMemberTrainedScoredFragment target;

  @UiThread
  public ClubMemberTrainedScoredFragment_ViewBinding(ClubMemberTrainedScoredFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field description when the id is missing or the
    // view has another type.
    target.staveImage = Utils.findRequiredViewAsType(source, R.id.yi_stave, "field 'staveImage'", SimpleDraweeView.class);
    target.recordPlayerView = Utils.findRequiredViewAsType(source, R.id.yi_record_play, "field 'recordPlayerView'", AudioPlayerView.class);
    target.scorePanelBannerView = Utils.findRequiredViewAsType(source, R.id.yi_score, "field 'scorePanelBannerView'", ScorePanelBannerView.class);
    target.commentView = Utils.findRequiredViewAsType(source, R.id.widget_comment_content, "field 'commentView'", TextView.class);
    target.commentAudioPlayerView = Utils.findRequiredViewAsType(source, R.id.widget_comment_player, "field 'commentAudioPlayerView'", ListPlayerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClubMemberTrainedScoredFragment target = this.target;
    // A second unbind call throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so the binding no longer holds the
    // fragment.
    this.target = null;

    target.staveImage = null;
    target.recordPlayerView = null;
    target.scorePanelBannerView = null;
    target.commentView = null;
    target.commentAudioPlayerView = null;
  }
}
