/*
 * Holds one major's name and a selected flag for the picker. The select flag starts false, and
 * only setSelect changes it. Unlike Province, it has no id field.
 */
package com.nornerel.music.data.entity.user;

import com.nornerel.music.data.entity.Entity;

/**
 * A major offered in the major picker.
 */
public class Major extends Entity {

    private String name;
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
