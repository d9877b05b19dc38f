package com.nornerel.music.data.entity.school;

import com.nornerel.music.data.entity.Entity;

/**
 * A college (music academy) as listed by province and type.
 */
public class CollegeInfo extends Entity {

    private int id;
    private String name;
    private String logo;
    private int provinceId;
    /**
     * College type the list was asked for.
     */
    private int type;
    /**
     * Chosen in the college picker.
     */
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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
