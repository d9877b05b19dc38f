/*
 * Pairs a track id with a ClubTaskPractice; both are assigned once in the constructor, without a
 * null check, and are exposed only through getters.
 */
package com.nornerel.music.event;

import com.nornerel.music.data.entity.club.ClubTaskPractice;

/**
 * 发布俱乐部作品的跟唱成功
 *
 */

public class PublishClubTrackTrainingSuccess {

    private int trackId;
    private ClubTaskPractice practice;

    public PublishClubTrackTrainingSuccess(int trackId, ClubTaskPractice practice) {
        this.trackId = trackId;
        this.practice = practice;
    }

    public int getTrackId() {
        return trackId;
    }

    public ClubTaskPractice getPractice() {
        return practice;
    }
}
