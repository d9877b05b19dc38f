/*
 * Carries a trackSetId and a trackId, both fixed at construction and returned unchanged through
 * their getters, with no setters.
 */
package com.nornerel.music.event;

/**
 * 作品视唱练耳练习完成刷新通知事件
 *
 */
public class SolfegePracticeRefreshEvent {

    private int trackSetId;
    private int trackId;

    public SolfegePracticeRefreshEvent(int trackSetId, int trackId) {
        this.trackSetId = trackSetId;
        this.trackId = trackId;
    }

    public int getTrackSetId() {
        return trackSetId;
    }

    public int getTrackId() {
        return trackId;
    }
}
