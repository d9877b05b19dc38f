package com.nornerel.music.data.entity.club;

import com.nornerel.music.data.entity.Entity;

/**
 * Common part of the club status rows (joined, post, training).
 */
public class BaseClubStatusItem extends Entity {

    /**
     * Name of the member the status is about.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
