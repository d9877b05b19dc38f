package com.nornerel.music.data.entity.train;

import com.nornerel.music.beans.Track;

/**
 * A track as shown in the home training news.
 */
public class TrackInfo extends Track {

    /**
     * Name of the track set the track belongs to.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
