package com.nornerel.music.data.entity.common;

import com.nornerel.music.data.entity.Entity;

/**
 * Answer of /api/config/footer, which carries its own code and data.
 */
public class MainTabConfig extends Entity {

    private int code;
    /**
     * Kept as sent and cached as JSON; only its presence is checked.
     */
    private Object data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
