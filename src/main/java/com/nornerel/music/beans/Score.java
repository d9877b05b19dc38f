package com.nornerel.music.beans;

/**
 * A teacher's score on a post: the total, the item scores as a comma separated string and the
 * level.
 */
public class Score {

    private int totalScore;
    private String scores;
    private int level;

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public String getScores() {
        return scores;
    }

    public void setScores(String scores) {
        this.scores = scores;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
