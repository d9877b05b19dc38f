/*
 * Describes one activity line as a bean; id and time can be set but have no getter, so only type,
 * actor and content can be read back.
 */
package com.nornerel.music.data.entity.club;

import com.nornerel.music.data.entity.Entity;

/**
 * A line of a club's recent activity: who (actor) did what (content).
 */
public class ClubStatus extends Entity {

    private int id;
    private int type;
    private String time;
    /**
     * actor names who acted. content is HTML text, so showing it as plain text would display its
     * tags.
     */
    private String actor;
    /**
     * HTML text.
     */
    private String content;

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
