/*
 * Writes the video's introduction text into a single TextView when the video detail pager delivers
 * new data.
 */
package com.nornerel.music.fragment.video.info;

import android.widget.TextView;

import butterknife.BindView;

import com.nornerel.music.R;
import com.nornerel.music.data.entity.live.VideoDetail;

/**
 * <p>
 * 简介
 */
public class IntroduceFragment extends VideoTabFragment {

    @BindView(R.id.yi_video_detail_introduce)
    TextView introduceView;

    public IntroduceFragment() {

    }

    public static IntroduceFragment getInstance() {
        return new IntroduceFragment();
    }

    @Override
    public void onDataChanged(VideoDetail data) {
        // Any exception, such as null data or info, is swallowed and leaves the previous text in
        // place, and a null view, before binding or after unbind, skips the update.
        try {
            if (introduceView != null) {
                introduceView.setText(data.getInfo().getIntroduction());
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_video_detail_introduce;
    }
}
