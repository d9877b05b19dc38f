/*
 * Binds the fragment's five annotated view fields to views found in a source by resource id, and
 * clears them again. inject looks up each id as a required view and casts it to the field's
 * declared type, passing a field description for failure messages. reset sets the same five fields
 * back to null, so the fragment stops holding the old views.
 */
package com.nornerel.music.fragment.club;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.widget.AudioPlayerView;
import com.nornerel.music.widget.ListPlayerView;
import com.nornerel.music.widget.score.ScorePanelBannerView;

public class ClubMemberTrainedScoredFragment$$ViewInjector<T extends ClubMemberTrainedScoredFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // ButterKnife's findRequiredView throws rather than returning null when the id is absent, so
    // after inject returns normally all five fields are non-null.
    view = finder.findRequiredView(source, R.id.yi_stave, "field 'staveImage'");
    target.staveImage = finder.castView(view, R.id.yi_stave, "field 'staveImage'");
    view = finder.findRequiredView(source, R.id.yi_record_play, "field 'recordPlayerView'");
    target.recordPlayerView = finder.castView(view, R.id.yi_record_play, "field 'recordPlayerView'");
    view = finder.findRequiredView(source, R.id.yi_score, "field 'scorePanelBannerView'");
    target.scorePanelBannerView = finder.castView(view, R.id.yi_score, "field 'scorePanelBannerView'");
    view = finder.findRequiredView(source, R.id.widget_comment_content, "field 'commentView'");
    target.commentView = finder.castView(view, R.id.widget_comment_content, "field 'commentView'");
    view = finder.findRequiredView(source, R.id.widget_comment_player, "field 'commentAudioPlayerView'");
    target.commentAudioPlayerView = finder.castView(view, R.id.widget_comment_player, "field 'commentAudioPlayerView'");
  }

  @Override public void reset(T target) {
    target.staveImage = null;
    target.recordPlayerView = null;
    target.scorePanelBannerView = null;
    target.commentView = null;
    target.commentAudioPlayerView = null;
  }
}
