package com.nornerel.music.biz;

/**
 * A province of the area list.
 */
public class Province {

    /**
     * Area id as text, as the old endpoints take it.
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
