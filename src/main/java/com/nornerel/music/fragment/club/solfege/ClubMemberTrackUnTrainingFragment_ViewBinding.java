/*
 * Binds the fragment's four view fields by id when the layout is inflated, and clears them again
 * on unbind. Each lookup requires the view to exist in the layout.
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
import com.nornerel.music.widget.AudioRecordPreView;
import com.nornerel.music.widget.AudioRecordView;

public class ClubMemberTrackUnTrainingFragment_ViewBinding implements Unbinder {
  private ClubMemberTrackUnTrainingFragment target;

  @UiThread
  public ClubMemberTrackUnTrainingFragment_ViewBinding(ClubMemberTrackUnTrainingFragment target,
      View source) {
    this.target = target;

    // A missing id or a view of the wrong type makes the lookup throw, and the message names the
    // field.
    target.staveImage = Utils.findRequiredViewAsType(source, R.id.yi_stave, "field 'staveImage'", SimpleDraweeView.class);
    target.flagView = Utils.findRequiredViewAsType(source, R.id.yi_track_flag, "field 'flagView'", TextView.class);
    target.recordView = Utils.findRequiredViewAsType(source, R.id.yi_audio_record, "field 'recordView'", AudioRecordView.class);
    target.recordPreview = Utils.findRequiredViewAsType(source, R.id.yi_audio_record_preview, "field 'recordPreview'", AudioRecordPreView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClubMemberTrackUnTrainingFragment target = this.target;
    // A second unbind throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields so that any later unbind call fails fast.
    this.target = null;

    target.staveImage = null;
    target.flagView = null;
    target.recordView = null;
    target.recordPreview = null;
  }
}
