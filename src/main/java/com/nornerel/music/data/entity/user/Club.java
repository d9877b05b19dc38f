/*
 * Holds a club entry together with whether the user has joined it and whether the user has applied
 * to it.
 */
package com.nornerel.music.data.entity.user;

import com.alibaba.fastjson.annotation.JSONField;
import com.nornerel.music.data.entity.Entity;
import com.nornerel.music.data.entity.club.ClubEntity;

public class Club extends Entity {

    /**
     * fastjson maps this field to the JSON key "group".
     */
    @JSONField(name = "group")
    private ClubEntity club;

    private boolean joined;

    /**
     * fastjson maps this field to the JSON key "applied", though the accessors are named isApply
     * and setApply.
     */
    @JSONField(name = "applied")
    private boolean apply;

    public ClubEntity getClub() {
        return club;
    }

    public void setClub(ClubEntity club) {
        this.club = club;
    }

    public boolean isJoined() {
        return joined;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }

    public boolean isApply() {
        return apply;
    }

    public void setApply(boolean apply) {
        this.apply = apply;
    }
}
