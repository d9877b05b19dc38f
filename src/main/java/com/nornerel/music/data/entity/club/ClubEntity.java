/*
 * Describes one club as a mutable bean: its id and display fields (name, logo, description), the
 * approval flag, and three counters for members, posts and tasks.
 */
package com.nornerel.music.data.entity.club;

import com.nornerel.music.data.entity.Entity;

/**
 * A club (group) with its counts.
 */
public class ClubEntity extends Entity {

    private int id;
    private String name;
    private String logo;
    private String description;
    /**
     * Whether joining needs the creator's approval.
     */
    private boolean verify;
    /**
     * The three counts are plain ints that start at 0 and change only through their setters;
     * nothing here keeps them in step with any list of members, posts or tasks.
     */
    private int memberCount;
    private int postCount;
    private int taskCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Named isVerify rather than getVerify, following the boolean bean convention, so
     * property-based mappers see the property as verify.
     */
    public boolean isVerify() {
        return verify;
    }

    public void setVerify(boolean verify) {
        this.verify = verify;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public int getTaskCount() {
        return taskCount;
    }

    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }
}
