package com.nornerel.music.data.entity.solfege;

/**
 * Play state of a practice recording; adds progress and, for song recordings, the
 * accompaniment played with it.
 */
public class Player extends com.nornerel.music.model.Player {

    /**
     * Milliseconds played.
     */
    private long progress;
    /**
     * 1 for a song recording, played together with accompany.
     */
    private int type;
    /**
     * Url of the accompaniment mixed in while type is 1.
     */
    private String accompany;

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAccompany() {
        return accompany;
    }

    public void setAccompany(String accompany) {
        this.accompany = accompany;
    }
}
