/*
 * Club plus a joined flag, with the club read from JSON key group.
 */
package com.nornerel.music.data.entity.club;

import com.alibaba.fastjson.annotation.JSONField;
import com.nornerel.music.data.entity.Entity;

public class HotClub extends Entity {
    @JSONField(name = "group")
    private ClubEntity club;
    /**
     * Defaults to false when the key is absent.
     */
    private boolean joined;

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
}
