/*
 * Base for video tabs that are refreshed with a VideoDetail through onDataChanged.
 */
package com.nornerel.music.fragment.video.info;

import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.data.entity.live.VideoDetail;

public abstract class VideoTabFragment extends AbsFragment {

    public abstract void onDataChanged(VideoDetail dataInfo);
}
