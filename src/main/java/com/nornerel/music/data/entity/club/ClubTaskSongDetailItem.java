/*
 * Plain bean pairing a ClubSong with a practice, an evaluation and a practice count.
 */
package com.nornerel.music.data.entity.club;

import com.nornerel.music.data.entity.Entity;

public class ClubTaskSongDetailItem extends Entity {
    private ClubSong song;
    private ClubTaskPractice practice;
    private ClubTaskEvaluate evaluate;
    /**
     * An int defaulting to 0, while practice and evaluate stay null until set.
     */
    private int practiceCount;

    public ClubSong getSong() {
        return song;
    }

    public void setSong(ClubSong song) {
        this.song = song;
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

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ClubTaskSongDetailItem && obj.toString().equalsIgnoreCase(this.toString());
    }
}
