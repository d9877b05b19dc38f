/*
 * A mutable bean for one club training task: its id, type code, note, the number of items, a
 * progress value and a time text.
 */
package com.nornerel.music.data.entity.club;

import com.nornerel.music.data.entity.Entity;

/**
 * A training task of a club.
 */
public class ClubTask extends Entity {

    private int id;
    /**
     * Task type as in TrainingTaskType.
     */
    private int type;
    private String remark;
    /**
     * Number of tracks or songs in the task.
     */
    private int count;
    /**
     * progress is stored as an int with no check against count; any relation between the two is
     * kept by whoever sets them.
     */
    private int progress;
    /**
     * time is plain text, not a parsed date, so no format is enforced here.
     */
    private String time;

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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
