/*
 * Plain holder for one live-room comment, with a getter and setter per field that pass values
 * through unchanged. VideoCommentInfo reuses it for video comments.
 */
package com.nornerel.music.data.entity.live;

import com.nornerel.music.data.entity.Entity;

/**
 * A comment in a live room: who, when (as shown) and what.
 */
public class LiveComment extends Entity {

    private int id;
    private String name;
    /**
     * Kept as display text, so no time parsing or ordering happens here.
     */
    private String time;
    private String text;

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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
