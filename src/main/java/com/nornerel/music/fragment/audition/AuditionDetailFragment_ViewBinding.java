/*
 * Binds AuditionDetailFragment to its layout. The constructor finds nine views by id and assigns
 * them to fragment fields, among them the view switcher, the lyric view and the audio player,
 * recorder and record preview widgets. It also routes taps on the back view to onClickBack. unbind
 * nulls those fields, detaches the back listener, and throws if it is called a second time.
 */
package com.nornerel.music.fragment.audition;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.view.AudioProgressBar;
import com.nornerel.music.widget.AudioPlayerView;
import com.nornerel.music.widget.AudioRecordPreViewR;
import com.nornerel.music.widget.AudioRecordView;
import com.nornerel.music.widget.PreparePage;
import com.nornerel.music.widget.lyric.LyricView;

public class AuditionDetailFragment_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind.
     */
    private AuditionDetailFragment target;

    private View backView;//返回键点击事件

    /**
     * Each field lookup throws with the quoted field name if the id is missing from source or the
     * view is of another class, so a layout change shows up here.
     */
    @UiThread
    public AuditionDetailFragment_ViewBinding(final AuditionDetailFragment target, View source) {
        this.target = target;

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.yi_title, "field 'mTitle'", TextView.class);
        target.recordCountView = Utils.findRequiredViewAsType(source, R.id.yi_record_count, "field 'recordCountView'", TextView.class);
        target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.yi_reuse_switcher, "field 'viewSwitcher'", ViewSwitcher.class);
        target.preparePage = Utils.findRequiredViewAsType(source, R.id.yi_prepare_page, "field 'preparePage'", PreparePage.class);
        target.lyricView = Utils.findRequiredViewAsType(source, R.id.yi_lrc_view, "field 'lyricView'", LyricView.class);
        target.audioProgressBar = Utils.findRequiredViewAsType(source, R.id.yi_audio_progress, "field 'audioProgressBar'", AudioProgressBar.class);
        target.audioPlayerView = Utils.findRequiredViewAsType(source, R.id.yi_audio_player, "field 'audioPlayerView'", AudioPlayerView.class);
        target.audioRecordView = Utils.findRequiredViewAsType(source, R.id.yi_audio_record, "field 'audioRecordView'", AudioRecordView.class);
        target.audioRecordPreView = Utils.findRequiredViewAsType(source, R.id.yi_audio_record_preview, "field 'audioRecordPreView'", AudioRecordPreViewR.class);

        // The back view is not injected into the fragment; this binding keeps it only so the
        // listener can be detached later.
        backView = Utils.findRequiredView(source, R.id.yi_back, "method 'onClickBack'");
        // Debounced, so repeated taps on back within one main-thread pass call onClickBack once.
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AuditionDetailFragment target = this.target;
        // Clearing this.target before the fields means a second call throws rather than repeating
        // the work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.recordCountView = null;
        target.viewSwitcher = null;
        target.preparePage = null;
        target.lyricView = null;
        target.audioProgressBar = null;
        target.audioPlayerView = null;
        target.audioRecordView = null;
        target.audioRecordPreView = null;

        // Detaching the listener releases the anonymous class that captures target, so the back
        // view no longer references the fragment.
        backView.setOnClickListener(null);
        backView = null;
    }
}
