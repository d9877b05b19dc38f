/*
 * Pairs a ClubTrack reference with a boolean select flag; both are stored as given in the
 * constructor, with no null check, and have no setters.
 */
package com.nornerel.music.event;

import com.nornerel.music.data.entity.club.ClubTrack;

public class ClubTrackSelectChangedEvent {

    private ClubTrack track;
    private boolean select;

    public ClubTrackSelectChangedEvent(ClubTrack track, boolean select) {
        this.track = track;
        this.select = select;
    }

    public ClubTrack getTrack() {
        return track;
    }

    public boolean isSelect() {
        return select;
    }
}
