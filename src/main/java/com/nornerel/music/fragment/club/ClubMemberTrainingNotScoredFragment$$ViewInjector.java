/*
 * Looks up the stave image and the audio player view by id in the inflated layout and stores them
 * on the fragment's fields. reset nulls both fields again.
 */
package com.nornerel.music.fragment.club;

import android.view.View;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.widget.AudioPlayerView;

public class ClubMemberTrainingNotScoredFragment$$ViewInjector<T extends com.nornerel.music.fragment.club.ClubMemberTrainingNotScoredFragment>
    implements ButterKnife.Injector<T> {

  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the layout. The quoted text names the
    // field in that error.
    view = (View) finder.findRequiredView(source, R.id.yi_stave, "field 'staveImage'");
    target.staveImage = (SimpleDraweeView) finder.castView(view, R.id.yi_stave, "field 'staveImage'");
    view = (View) finder.findRequiredView(source, R.id.widget_record_player, "field 'playerView'");
    target.playerView = (AudioPlayerView) finder.castView(view, R.id.widget_record_player, "field 'playerView'");
  }

  /**
   * The tick handler in the fragment checks playerView for null, so it tolerates these cleared
   * fields.
   */
  public void reset(T target) {
    target.staveImage = null;
    target.playerView = null;
  }
}
