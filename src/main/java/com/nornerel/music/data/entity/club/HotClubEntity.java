/*
 * Club with apply and joined flags; unlike HotClub, the club field is named group, matching that
 * key without an annotation.
 */
package com.nornerel.music.data.entity.club;

import com.nornerel.music.data.entity.Entity;

public class HotClubEntity extends Entity {
    private ClubEntity group;
    private boolean apply;
    /**
     * Both flags default to false; this one is reached through isJoined and setJoined.
     */
    private boolean isJoined;

    public ClubEntity getGroup() {
        return group;
    }

    public void setGroup(ClubEntity group) {
        this.group = group;
    }

    public boolean isApply() {
        return apply;
    }

    public void setApply(boolean apply) {
        this.apply = apply;
    }

    public boolean isJoined() {
        return isJoined;
    }

    public void setJoined(boolean joined) {
        isJoined = joined;
    }
}
