package com.nornerel.music.data.entity.solfege;

import com.nornerel.music.data.entity.Entity;

/**
 * A saved practice recording of a track.
 */
public class Record extends Entity {

    private int id;
    /**
     * Path of the recording under the file prefix.
     */
    private String record;
    /**
     * Seconds.
     */
    private int duration;
    private String time;
    /**
     * Best score given; -1 when not scored.
     */
    private int score;
    /**
     * Post the record was published as; 0 while not shared.
     */
    private int postId;
    private int commentCount;
    /**
     * Track (or song) the record belongs to.
     */
    private int attachId;
    /**
     * Set on the client before the list shows it.
     */
    private Player player;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setAttachId(int attachId) {
        this.attachId = attachId;
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }
}
