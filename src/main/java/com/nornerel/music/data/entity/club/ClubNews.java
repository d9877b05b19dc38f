package com.nornerel.music.data.entity.club;

import com.nornerel.music.beans.UserInfoDetail;
import com.nornerel.music.data.entity.Entity;

/**
 * A news item of the clubs the user is in.
 */
public class ClubNews extends Entity {

    private int id;
    /**
     * What happened; 3 is a post, whose id is id.
     */
    private int type;
    private ClubEntity group;
    private UserInfoDetail user;
    /**
     * Role of the user in the club, as in ClubUserRole.
     */
    private int memberType;
    private String text;
    /**
     * Comma separated image paths.
     */
    private String images;
    /**
     * Extra data as JSON text, e.g. the task of a task news.
     */
    private String extras;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ClubEntity getGroup() {
        return group;
    }

    public void setGroup(ClubEntity group) {
        this.group = group;
    }

    public UserInfoDetail getUser() {
        return user;
    }

    public void setUser(UserInfoDetail user) {
        this.user = user;
    }

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }
}
