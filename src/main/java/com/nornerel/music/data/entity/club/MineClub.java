/*
 * Club paired with a list of ClubStatus entries and a creator flag, read from JSON keys group,
 * actives and creator.
 */
package com.nornerel.music.data.entity.club;

import com.alibaba.fastjson.annotation.JSONField;
import com.nornerel.music.data.entity.Entity;

import java.util.List;

public class MineClub extends Entity {
    @JSONField(name = "group")
    private ClubEntity club;
    @JSONField(name = "actives")
    private List<ClubStatus> clubStatusList;
    /**
     * Here the key creator holds a boolean, while ClubInfo and ClubDetail read the same key as a
     * ClubCreator object.
     */
    @JSONField(name = "creator")
    private boolean isCreator;

    public ClubEntity getClub() {
        return club;
    }

    public void setClub(ClubEntity club) {
        this.club = club;
    }

    public boolean isCreator() {
        return isCreator;
    }

    public void setCreator(boolean creator) {
        isCreator = creator;
    }

    public List<ClubStatus> getClubStatusList() {
        return clubStatusList;
    }

    public void setClubStatusList(List<ClubStatus> clubStatusList) {
        this.clubStatusList = clubStatusList;
    }
}
