/*
 * Carries a single trackSetId, set by the constructor and returned unchanged by its getter.
 */
package com.nornerel.music.event;

/**
 * 作品练习结果刷新事件
 *
 */
public class TrackPracticeResultRefreshEvent {

    private int trackSetId;

    public TrackPracticeResultRefreshEvent(int trackSetId) {
        this.trackSetId = trackSetId;
    }

    public int getTrackSetId() {
        return trackSetId;
    }
}
