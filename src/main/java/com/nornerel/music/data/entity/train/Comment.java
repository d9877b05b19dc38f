package com.nornerel.music.data.entity.train;

import com.nornerel.music.beans.UserInfo;
import com.nornerel.music.data.entity.Entity;

/**
 * A comment on a question or a track, flattened with its writer's name and avatar.
 */
public class Comment extends Entity {

    private int id;
    private int userId;
    private String name;
    private String avatar;
    /**
     * Role name as shown.
     */
    private String role;
    /**
     * Shown after the role, e.g. the teacher's employer or the area.
     */
    private String remark;
    /**
     * 2 marks a verified (V) teacher.
     */
    private int teacherLevel;
    private String text;
    /**
     * The user answered to; null for a top level comment.
     */
    private UserInfo replyTo;
    private int likeCount;
    private boolean liked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getTeacherLevel() {
        return teacherLevel;
    }

    public void setTeacherLevel(int teacherLevel) {
        this.teacherLevel = teacherLevel;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public UserInfo getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(UserInfo replyTo) {
        this.replyTo = replyTo;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }
}
