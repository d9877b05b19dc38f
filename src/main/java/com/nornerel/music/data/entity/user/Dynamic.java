/*
 * Holds a user's activity counts as plain ints, and both UserDetail and UserHome embed it. Every
 * count starts at 0 and changes only through its setter, with no check against negative values.
 */
package com.nornerel.music.data.entity.user;

import com.nornerel.music.data.entity.Entity;

/**
 * Counts of a user's activity.
 */
public class Dynamic extends Entity {

    /**
     * The post and comment counts are separate and are not summed anywhere here.
     */
    private int post;
    private int comment;
    private int follow;
    /**
     * The follow and follower counts are separate, and neither is computed from the other.
     */
    private int follower;
    /**
     * Clubs the user is in.
     */
    private int groupCount;
    /**
     * Clubs the user created.
     */
    private int groupCreate;
    /**
     * Has no note of its own, and like the others it reads 0 until set.
     */
    private int askedCount;

    public int getPost() {
        return post;
    }

    public void setPost(int post) {
        this.post = post;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public int getFollower() {
        return follower;
    }

    public void setFollower(int follower) {
        this.follower = follower;
    }

    public int getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    public int getGroupCreate() {
        return groupCreate;
    }

    public void setGroupCreate(int groupCreate) {
        this.groupCreate = groupCreate;
    }

    public int getAskedCount() {
        return askedCount;
    }

    public void setAskedCount(int askedCount) {
        this.askedCount = askedCount;
    }
}
