/*
 * Connects the not-scored fragment's two view fields to the views in its inflated layout, and
 * clears them again on unbind.
 */
package com.nornerel.music.fragment.club.solfege;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.widget.AudioPlayerView;

public class ClubMemberTrainingNotScoredFragment_ViewBinding implements Unbinder {
    private ClubMemberTrainingNotScoredFragment target;

    @UiThread
    public ClubMemberTrainingNotScoredFragment_ViewBinding(ClubMemberTrainingNotScoredFragment target, View source) {
        this.target = target;

        // Each lookup throws if the layout lacks the id or the view has another type, so the
        // layout must define both views.
        target.staveImage = Utils.findRequiredViewAsType(source, R.id.yi_stave, "field 'staveImage'", SimpleDraweeView.class);
        target.playerView = Utils.findRequiredViewAsType(source, R.id.widget_record_player, "field 'playerView'", AudioPlayerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is nulled before the fields are cleared, so a second unbind throws instead of
        // running twice.
        ClubMemberTrainingNotScoredFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.staveImage = null;
        target.playerView = null;
    }
}
