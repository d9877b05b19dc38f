package com.nornerel.music.data.entity.solfege;

import com.nornerel.music.data.entity.Entity;

/**
 * The user's result on one track of a set.
 */
public class TrackSummary extends Entity {

    /**
     * Number of the track in its set.
     */
    private int number;
    private boolean practiced;
    /**
     * Best score; negative when not scored.
     */
    private int score;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public boolean isPracticed() {
        return practiced;
    }

    public void setPracticed(boolean practiced) {
        this.practiced = practiced;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
