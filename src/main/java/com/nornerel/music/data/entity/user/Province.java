/*
 * Holds one province's id, name and selected flag for the area picker. The select flag starts
 * false, so each new entry is unselected until setSelect(true) is called.
 */
package com.nornerel.music.data.entity.user;

import com.nornerel.music.data.entity.Entity;

/**
 * A province entry of the area picker.
 */
public class Province extends Entity {

    private int id;
    private String name;
    private boolean select;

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

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
