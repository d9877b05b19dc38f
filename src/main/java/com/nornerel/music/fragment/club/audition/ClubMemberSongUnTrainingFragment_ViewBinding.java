/*
 * Looks up each view of the song fragment's layout by id in the source view, casts it to the
 * matching field's type and stores it on the target fragment; unbind later drops the fragment
 * reference and nulls every one of those fields, and may run only once per binding.
 */
package com.nornerel.music.fragment.club.audition;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.view.AudioProgressBar;
import com.nornerel.music.view.BarLoadingView;
import com.nornerel.music.view.MyLyricView;
import com.nornerel.music.widget.AudioPlayerView;
import com.nornerel.music.widget.AudioRecordPreView;
import com.nornerel.music.widget.AudioRecordView;
import com.nornerel.music.widget.ProgressLoadingTextView;

public class ClubMemberSongUnTrainingFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null afterwards marks the bindings as cleared.
   */
  private ClubMemberSongUnTrainingFragment target;

  @UiThread
  public ClubMemberSongUnTrainingFragment_ViewBinding(ClubMemberSongUnTrainingFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception when the id is absent from source or the view
    // is not of the given class, so a layout missing any of these eleven views cannot bind.
    target.songContainer = Utils.findRequiredViewAsType(source, R.id.yi_song_container, "field 'songContainer'", RelativeLayout.class);
    target.panelContainer = Utils.findRequiredViewAsType(source, R.id.yi_action_panel, "field 'panelContainer'", FrameLayout.class);
    target.songName = Utils.findRequiredViewAsType(source, R.id.yi_song_name, "field 'songName'", TextView.class);
    target.songRemark = Utils.findRequiredViewAsType(source, R.id.yi_song_remark, "field 'songRemark'", TextView.class);
    target.lyricLoading = Utils.findRequiredViewAsType(source, R.id.yi_lyric_loading, "field 'lyricLoading'", BarLoadingView.class);
    target.lyricView = Utils.findRequiredViewAsType(source, R.id.yi_song_lyric, "field 'lyricView'", MyLyricView.class);
    target.audioProgressBar = Utils.findRequiredViewAsType(source, R.id.yi_audio_progress, "field 'audioProgressBar'", AudioProgressBar.class);
    target.audioPlayerView = Utils.findRequiredViewAsType(source, R.id.yi_song_play_view, "field 'audioPlayerView'", AudioPlayerView.class);
    target.progressLoadingTextView = Utils.findRequiredViewAsType(source, R.id.yi_song_loading_view, "field 'progressLoadingTextView'", ProgressLoadingTextView.class);
    target.audioRecordView = Utils.findRequiredViewAsType(source, R.id.yi_song_record_view, "field 'audioRecordView'", AudioRecordView.class);
    target.audioRecordPreView = Utils.findRequiredViewAsType(source, R.id.yi_audio_record_preview, "field 'audioRecordPreView'", AudioRecordPreView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClubMemberSongUnTrainingFragment target = this.target;
    // A second unbind call on the same binding fails here instead of silently nulling fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding no longer holds the
    // fragment.
    this.target = null;

    target.songContainer = null;
    target.panelContainer = null;
    target.songName = null;
    target.songRemark = null;
    target.lyricLoading = null;
    target.lyricView = null;
    target.audioProgressBar = null;
    target.audioPlayerView = null;
    target.progressLoadingTextView = null;
    target.audioRecordView = null;
    target.audioRecordPreView = null;
  }
}
