/*
 * Shows a layout holding a stave image and an audio player; its two view fields are bound from
 * that layout by the matching injector, and the class adds no behavior of its own.
 */
package com.nornerel.music.fragment.club;

import butterknife.InjectView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.widget.AudioPlayerView;

public class ClubTrainedNotScoredFragment extends AbsFragment {

    @Override
    protected int getContentView() {
        return R.layout.fragment_club_member_training_no_score;
    }

    @InjectView(R.id.widget_record_player)
    AudioPlayerView audioRecordView;
    @InjectView(R.id.yi_stave)
    SimpleDraweeView staveImage;

}
