/*
 * Holds a recorded session's duration and its playable resolutions, reusing
 * LivePullInfo.Resolution for the playback entries.
 */
package com.nornerel.music.data.entity.live;

import java.util.List;

/**
 * <pre>
 *     desc   : 回放信息
 * </pre>
 */
public class ReplayInfo {

    /**
     * 录像时长
     */
    private int duration;

    /**
     * 播放地址列表
     */
    private List<LivePullInfo.Resolution> resolutions;

    /**
     * A primitive int, so a payload without "duration" yields 0.
     */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public List<LivePullInfo.Resolution> getResolutions() {
        return resolutions;
    }

    public void setResolutions(List<LivePullInfo.Resolution> resolutions) {
        this.resolutions = resolutions;
    }
}
