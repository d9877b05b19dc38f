/*
 * A mutable bean for one evaluation: a total score with its per-item breakdown, a level, and a
 * comment that can be text, a recorded clip with its length, or both, plus a time text.
 */
package com.nornerel.music.data.entity.club;

import com.nornerel.music.data.entity.Entity;

/**
 * A teacher's evaluation of a task practice: score and a text or recorded comment.
 */
public class ClubTaskEvaluate extends Entity {

    /**
     * totalScore is stored as set and is not computed from scoreDetail; for example, a detail of
     * "30,40" is not summed into 70 here.
     */
    private int totalScore;
    /**
     * Item scores, comma separated.
     */
    private String scoreDetail;
    /**
     * level is a separate int beside totalScore; nothing here derives one from the other.
     */
    private int level;
    private String text;
    private String record;
    /**
     * Seconds of the recorded comment.
     */
    private int duration;
    /**
     * time is plain text, not a parsed date.
     */
    private String time;

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public String getScoreDetail() {
        return scoreDetail;
    }

    public void setScoreDetail(String scoreDetail) {
        this.scoreDetail = scoreDetail;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
