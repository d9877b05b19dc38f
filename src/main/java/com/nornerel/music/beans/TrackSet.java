/*
 * Holds one set of solfege tracks with its name, track count, time and a hasFrame flag, as plain
 * server data.
 */
package com.nornerel.music.beans;

/**
 * A set of solfege tracks; count is the number of tracks.
 */
public class TrackSet {

    private int id;
    private String name;
    /**
     * Sent by the server rather than counted from a track list, since this bean holds no tracks.
     */
    private int count;
    private String time;
    /**
     * Boolean flag; when the server omits it, the field stays false.
     */
    private boolean hasFrame;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isHasFrame() {
        return hasFrame;
    }

    public void setHasFrame(boolean hasFrame) {
        this.hasFrame = hasFrame;
    }
}
