package com.nornerel.music.data.entity.club;

import com.nornerel.music.beans.TrackSet;

/**
 * A track set offered when creating a club task.
 */
public class ClubTrackSet extends TrackSet {

    /**
     * How many of its tracks are chosen for the task being created.
     */
    private int selectedCount;

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }
}
