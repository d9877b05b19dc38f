package com.nornerel.music.data.entity.school;

import com.nornerel.music.data.entity.Entity;

/**
 * A province entry of the province picker.
 */
public class ProvinceLabel extends Entity {

    /**
     * Province id; 0 stands for the whole country.
     */
    private int id;
    private String labelText;
    private boolean select;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLabelText() {
        return labelText;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
