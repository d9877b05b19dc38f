/*
 * Bean that fastjson fills with a club, its creator, member and applicant lists, and an int read
 * from JSON key type.
 */
package com.nornerel.music.data.entity.club;

import com.alibaba.fastjson.annotation.JSONField;
import com.nornerel.music.data.entity.Entity;

import java.util.List;

public class ClubDetail extends Entity {
    /**
     * JSON key group is stored as club; creator, members and applies use their field names as keys
     * and stay null when absent.
     */
    @JSONField(name = "group")
    private ClubEntity club;
    private ClubCreator creator;
    private List<ClubMember> members;
    private List<ClubApply> applies;
    /**
     * Named author but read from JSON key type; this class never interprets the number.
     */
    @JSONField(name = "type")
    private int author;

    public ClubEntity getClub() {
        return club;
    }

    public void setClub(ClubEntity club) {
        this.club = club;
    }

    public ClubCreator getCreator() {
        return creator;
    }

    public void setCreator(ClubCreator creator) {
        this.creator = creator;
    }

    public List<ClubMember> getMembers() {
        return members;
    }

    public void setMembers(List<ClubMember> members) {
        this.members = members;
    }

    public List<ClubApply> getApplies() {
        return applies;
    }

    public void setApplies(List<ClubApply> applies) {
        this.applies = applies;
    }

    public int getAuthor() {
        return author;
    }

    public void setAuthor(int author) {
        this.author = author;
    }
}
