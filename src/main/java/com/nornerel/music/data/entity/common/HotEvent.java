package com.nornerel.music.data.entity.common;

import com.nornerel.music.data.entity.Entity;

/**
 * Something new the user has not seen yet (shown as a badge) until it is confirmed by id.
 */
public class HotEvent extends Entity {

    private int id;
    private int type;
    /**
     * Ids the event is about, outermost first (e.g. club id, then task id).
     */
    private int[] target;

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

    public int[] getTarget() {
        return target;
    }

    public void setTarget(int[] target) {
        this.target = target;
    }
}
