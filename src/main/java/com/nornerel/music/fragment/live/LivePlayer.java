/*
 * Operations a live player offers a host fragment: setup with the host, attaching to a container,
 * binding LiveDetailInfo, lifecycle and view-change forwarding, and leaving full screen.
 */
package com.nornerel.music.fragment.live;

import android.view.ViewGroup;

import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.data.entity.live.LiveDetailInfo;

@Deprecated
public interface LivePlayer {

    void instantiate(AbsFragment host);

    void attachToParent(ViewGroup container);

    void bindingData(LiveDetailInfo liveDetailInfo);

    void onResume();

    void onPause();

    void onViewChanged();

    void onDestroy();

    void exitFullScreen();
}
