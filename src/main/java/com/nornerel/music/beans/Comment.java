/*
 * Holds one comment's fields, each with a getter and a setter and no further logic. Only player is
 * built on the client: CommentCreator.updateIndex and parseBean make one from record and duration
 * when record is non-empty, and otherwise it stays null.
 */
package com.nornerel.music.beans;

import com.nornerel.music.model.Player;

/**
 * A comment on a post: text and/or a recording (record, duration in seconds). replyTo is the user
 * answered to. player is set on the client when the comment has a recording.
 */
public class Comment {

    private int id;
    private int postId;
    private int postType;
    private int status;
    private String time;
    private UserInfo creator;
    private String text;
    /**
     * A non-empty value is what makes CommentCreator create a Player for the comment.
     */
    private String record;
    private int duration;
    private UserInfo replyTo;
    private int likeCount;
    /**
     * Whether the viewer has liked the comment; read through isHasZan.
     */
    private boolean hasZan;
    private int teacherLevel;
    private String teacherEmployer;
    /**
     * Its key contains the list index in updateIndex and the comment id in parseBean. updateIndex
     * replaces it on each call, while parseBean sets it only when it is null, so an existing
     * player keeps its state.
     */
    private Player player;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public UserInfo getCreator() {
        return creator;
    }

    public void setCreator(UserInfo creator) {
        this.creator = creator;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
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

    /**
     * The getter is named isHasZan and matches the hasZan field.
     */
    public boolean isHasZan() {
        return hasZan;
    }

    public void setHasZan(boolean hasZan) {
        this.hasZan = hasZan;
    }

    public int getTeacherLevel() {
        return teacherLevel;
    }

    public void setTeacherLevel(int teacherLevel) {
        this.teacherLevel = teacherLevel;
    }

    public String getTeacherEmployer() {
        return teacherEmployer;
    }

    public void setTeacherEmployer(String teacherEmployer) {
        this.teacherEmployer = teacherEmployer;
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }
}
