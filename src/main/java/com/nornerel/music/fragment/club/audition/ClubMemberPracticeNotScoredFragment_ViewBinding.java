/*
 * Connects the fragment's seven @BindView fields to views in the inflated layout, and clears them
 * again. The constructor looks up each id in source and casts the view; findRequiredViewAsType
 * fails with an exception if a view is missing or of another type. unbind clears target first, so
 * a second call throws IllegalStateException.
 */
package com.nornerel.music.fragment.club.audition;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornerel.music.R;
import com.nornerel.music.view.BarLoadingView;
import com.nornerel.music.view.MyLyricView;
import com.nornerel.music.widget.AudioPlayerView;

public class ClubMemberPracticeNotScoredFragment_ViewBinding implements Unbinder {
    private ClubMemberPracticeNotScoredFragment target;

    @UiThread
    public ClubMemberPracticeNotScoredFragment_ViewBinding(ClubMemberPracticeNotScoredFragment target, View source) {
        this.target = target;

        // The quoted field name is only used in ButterKnife's error message when the view is
        // missing or has the wrong type.
        target.songContainer = Utils.findRequiredViewAsType(source, R.id.yi_song_container, "field 'songContainer'", RelativeLayout.class);
        target.songName = Utils.findRequiredViewAsType(source, R.id.yi_song_name, "field 'songName'", TextView.class);
        target.songRemark = Utils.findRequiredViewAsType(source, R.id.yi_song_remark, "field 'songRemark'", TextView.class);
        target.lyricLoading = Utils.findRequiredViewAsType(source, R.id.yi_lyric_loading, "field 'lyricLoading'", BarLoadingView.class);
        target.lyricView = Utils.findRequiredViewAsType(source, R.id.yi_song_lyric, "field 'lyricView'", MyLyricView.class);
        target.audioPlayerView = Utils.findRequiredViewAsType(source, R.id.yi_song_play_view, "field 'audioPlayerView'", AudioPlayerView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.yi_empty_view, "field 'emptyView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ClubMemberPracticeNotScoredFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field keeps the fragment from holding views after unbind.
        target.songContainer = null;
        target.songName = null;
        target.songRemark = null;
        target.lyricLoading = null;
        target.lyricView = null;
        target.audioPlayerView = null;
        target.emptyView = null;
    }
}
