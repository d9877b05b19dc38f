/*
 * Plain holder for a school as shown in lists, with getters and setters that pass each field
 * through unchanged. It carries the same name and level code as SchoolHomeDetail in a smaller
 * form.
 */
package com.nornerel.music.data.entity.school;

import com.nornerel.music.data.entity.Entity;

/**
 * A school as listed.
 */
public class SchoolInfo extends Entity {

    /**
     * A plain int, 0 until set; nothing here ties it to any other record.
     */
    private int id;
    private String name;
    private String logo;
    private String address;
    /**
     * 2 marks a verified (V) school.
     */
    private int level;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
