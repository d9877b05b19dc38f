/*
 * Plain data holder for a track deserialized by fastjson, holding ids that link it to a track set
 * and a post, its number, several string fields and counters. Fastjson binds every field by its
 * own name except recordCount. No field is checked or derived here, and toString prints all twelve
 * fields in declaration order.
 */
package com.nornerel.music.beans;

import com.alibaba.fastjson.annotation.JSONField;

public class Track {

    private int id;
    /**
     * trackSetId and postId are plain int ids; no object references are kept, and unset ints read
     * 0.
     */
    private int trackSetId;
    private int number;
    private String stave;
    private String frame;
    private String standard;
    private String startup;
    private int score;
    private int postId;
    /**
     * Kept as the raw string received; it is not parsed into a date here.
     */
    private String time;
    private int commentCount;
    /**
     * JSON practiceCount lands in recordCount, so renaming either side without updating this
     * annotation breaks the mapping.
     */
    @JSONField(name = "practiceCount")
    private int recordCount;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTrackSetId() {
        return trackSetId;
    }

    public void setTrackSetId(int trackSetId) {
        this.trackSetId = trackSetId;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getStave() {
        return stave;
    }

    public void setStave(String stave) {
        this.stave = stave;
    }

    public String getFrame() {
        return frame;
    }

    public void setFrame(String frame) {
        this.frame = frame;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }


    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }

    public String getStartup() {
        return startup;
    }

    public void setStartup(String startup) {
        this.startup = startup;
    }

    /**
     * String fields are wrapped in quotes, so a null value prints as 'null'. recordCount is
     * printed under its Java name, not practiceCount.
     */
    @Override
    public String toString() {
        return "Track{" +
                "id=" + id +
                ", trackSetId=" + trackSetId +
                ", number=" + number +
                ", stave='" + stave + '\'' +
                ", frame='" + frame + '\'' +
                ", standard='" + standard + '\'' +
                ", startup='" + startup + '\'' +
                ", score=" + score +
                ", postId=" + postId +
                ", time='" + time + '\'' +
                ", commentCount=" + commentCount +
                ", recordCount=" + recordCount +
                '}';
    }
}
