/*
 * Binds the four views of the training item layout onto the fragment's fields, and clears them
 * again. inject finds each view by resource id in the source, casts it to the field's type and
 * assigns it. reset nulls the same fields, so the fragment keeps no view references once its view
 * is gone.
 */
package com.nornerel.music.fragment.club;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.widget.AudioRecordPreView;
import com.nornerel.music.widget.AudioRecordView;

public class ClubMemberTrackUnTrainingFragment$$ViewInjector<T extends ClubMemberTrackUnTrainingFragment>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target,
                       Object source) {
        View view;
        // Each required lookup carries the field's description, which ButterKnife puts in its
        // exception if the view is missing.
        view = finder.findRequiredView(source, R.id.yi_stave, "field 'staveImage'");
        target.staveImage = finder.castView(view, R.id.yi_stave, "field 'staveImage'");
        view = finder.findRequiredView(source, R.id.yi_track_flag, "field 'flagView'");
        target.flagView = finder.castView(view, R.id.yi_track_flag, "field 'flagView'");
        view = finder.findRequiredView(source, R.id.yi_audio_record, "field 'recordView'");
        target.recordView = finder.castView(view, R.id.yi_audio_record, "field 'recordView'");
        view = finder.findRequiredView(source, R.id.yi_audio_record_preview, "field 'recordPreview'");
        target.recordPreview = finder.castView(view, R.id.yi_audio_record_preview, "field 'recordPreview'");
    }

    @Override
    public void reset(T target) {
        // reset must clear exactly the fields that inject assigned.
        target.staveImage = null;
        target.flagView = null;
        target.recordView = null;
        target.recordPreview = null;
    }
}
