/*
 * Holds one practice as an id, a recording reference and its length; unlike the int duration in
 * ClubTaskEvaluate, this duration is a long.
 */
package com.nornerel.music.data.entity.club;

import com.nornerel.music.data.entity.Entity;

/**
 * A member's recorded practice for a task track or song.
 */
public class ClubTaskPractice extends Entity {

    private int id;
    /**
     * record is text that refers to the recording and stays null until it is set.
     */
    private String record;
    private long duration;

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

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
