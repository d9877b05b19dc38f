/*
 * Binds the stave image and the audio player view of a ClubTrainedNotScoredFragment by resource
 * id, and nulls both on reset.
 */
package com.nornerel.music.fragment.club;

import android.view.View;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.widget.AudioPlayerView;

public class ClubTrainedNotScoredFragment$$ViewInjector<T extends ClubTrainedNotScoredFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Both lookups are required, so a layout missing either id fails here.
        view = finder.findRequiredView(source, R.id.yi_stave, "field 'staveImage'");
        target.staveImage = finder.castView(view, R.id.yi_stave, "field 'staveImage'");
        view = finder.findRequiredView(source, R.id.widget_record_player, "field 'audioRecordView'");
        target.audioRecordView = finder.castView(view, R.id.widget_record_player, "field 'audioRecordView'");
    }

    @Override
    public void reset(T target) {
        // Clearing the fields releases the old view references.
        target.staveImage = null;
        target.audioRecordView = null;
    }
}
