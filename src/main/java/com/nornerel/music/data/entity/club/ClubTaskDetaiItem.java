package com.nornerel.music.data.entity.club;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.data.entity.Entity;

import java.util.Locale;

/**
 * Groups a track with its practice and evaluation plus a practiceCount.
 */
public class ClubTaskDetaiItem extends Entity {
    private ClubTrack track;
    private ClubTaskPractice practice;
    private ClubTaskEvaluate evaluate;
    private int practiceCount;

    public ClubTrack getTrack() {
        return track;
    }

    public void setTrack(ClubTrack track) {
        this.track = track;
    }

    public ClubTaskPractice getPractice() {
        return practice;
    }

    public void setPractice(ClubTaskPractice practice) {
        this.practice = practice;
    }

    public ClubTaskEvaluate getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(ClubTaskEvaluate evaluate) {
        this.evaluate = evaluate;
    }

    public int getPracticeCount() {
        return practiceCount;
    }

    public void setPracticeCount(int practiceCount) {
        this.practiceCount = practiceCount;
    }

    /**
     * Equality is decided by comparing toString output ignoring case, so any change to toString
     * changes equality. toString is the item's JSON, so items with the same track, practice,
     * evaluation and count are equal.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof ClubTaskDetaiItem && obj.toString().equalsIgnoreCase(this.toString());
    }

    @Override
    public int hashCode() {
        return toString().toLowerCase(Locale.ROOT).hashCode();
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
