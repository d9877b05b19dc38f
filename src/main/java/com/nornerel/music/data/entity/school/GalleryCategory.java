/*
 * One gallery category tab: a label plus a select flag that is false until setSelect is called and
 * that changes only this tab.
 */
package com.nornerel.music.data.entity.school;

import com.nornerel.music.data.entity.Entity;

/**
 * A category tab of a school's gallery.
 */
public class GalleryCategory extends Entity {

    private String label;
    private boolean select;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
