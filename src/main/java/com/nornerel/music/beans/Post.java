/*
 * Base bean for the typed post classes: it keeps the fields every post shares, such as ids,
 * status, creator and counters, while subclasses add their content. TextImagePost.parseBean shows
 * the path in: it copies each of these fields one by one from a PostInfo, then builds its own
 * content. A new shared field here therefore needs a matching copy there.
 */
package com.nornerel.music.beans;

/**
 * Common part of the list posts (NormalPost, SolfegePost, AuditionPost, TextImagePost); each
 * subclass adds its own content. Types: 1 normal, 2 solfege, 3 audition, 4 text with images.
 */
public class Post {

    private int id;
    /**
     * One of the type codes in the class comment; parseBean copies it unchanged from
     * PostInfo.type.
     */
    private int type;
    private int status;
    private String time;
    private UserInfo creator;
    private int commentCount;
    private int likeCount;
    private int viewCount;
    /**
     * Takes PostInfo.isLiked() in TextImagePost.parseBean, so the flag changes its name on the way
     * from PostInfo to Post.
     */
    private boolean hasZan;
    /**
     * Stored as the raw tags string taken from PostInfo.
     */
    private String tags;
    private int teacherLevel;
    private String teacherEmployer;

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

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public boolean isHasZan() {
        return hasZan;
    }

    public void setHasZan(boolean hasZan) {
        this.hasZan = hasZan;
    }

    public void setTags(String tags) {
        this.tags = tags;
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
}
