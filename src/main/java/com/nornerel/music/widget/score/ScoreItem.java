package com.nornerel.music.widget.score;

/**
 * One named score line of a score panel, rated 0 to 5.
 */
public class ScoreItem {

    private String name;
    private float score;

    public ScoreItem(String name) {
        this(name, 0f);
    }

    public ScoreItem(String name, float score) {
        this.name = name;
        this.score = score;
    }

    public String getName() {
        return name;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
