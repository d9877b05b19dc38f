/*
 * Binds eight views of a track training fragment's layout into that fragment's fields. The
 * constructor looks up each view by id, most with a type check. unbind nulls every field again and
 * may be called only once per binding.
 */
package com.nornerel.music.fragment.solfege;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.widget.AudioRecordPreViewR;
import com.nornerel.music.widget.AudioRecordView;

public class TrackTrainingFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; null marks the binding as already released.
     */
    private TrackTrainingFragment target;

    @UiThread
    public TrackTrainingFragment_ViewBinding(TrackTrainingFragment target, View source) {
        this.target = target;

        target.staveImage = Utils.findRequiredViewAsType(source, R.id.yi_stave, "field 'staveImage'", SimpleDraweeView.class);
        target.score = Utils.findRequiredViewAsType(source, R.id.yi_score, "field 'score'", TextView.class);
        target.scoreContainer = Utils.findRequiredViewAsType(source, R.id.yi_score_container, "field 'scoreContainer'", LinearLayout.class);
        target.recordView = Utils.findRequiredViewAsType(source, R.id.yi_audio_record, "field 'recordView'", AudioRecordView.class);
        target.tipsView = Utils.findRequiredViewAsType(source, R.id.yi_frame_tips_view, "field 'tipsView'", TextView.class);
        target.recordPreview = Utils.findRequiredViewAsType(source, R.id.yi_audio_record_preview, "field 'recordPreview'", AudioRecordPreViewR.class);
        // These two are bound as plain Views without a type check, unlike the typed lookups above.
        target.recordPanel = Utils.findRequiredView(source, R.id.yi_record_container, "field 'recordPanel'");
        target.infoView = Utils.findRequiredView(source, R.id.yi_info_container, "field 'infoView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        TrackTrainingFragment target = this.target;
        // A second unbind throws instead of clearing fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.staveImage = null;
        target.score = null;
        target.scoreContainer = null;
        target.recordView = null;
        target.tipsView = null;
        target.recordPreview = null;
        target.recordPanel = null;
        target.infoView = null;
    }
}
