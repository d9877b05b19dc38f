/*
 * Callback contract that receives a LiveDetailBean whenever live details change.
 */
package com.nornerel.music.fragment.live.internal;

import com.nornerel.music.beans.LiveDetailBean;

public interface LiveInfoChangedListener {
    void onLiveInfoChanged(LiveDetailBean bean);
}
