/*
 * Holds a hash string and a data string, both fixed at construction.
 */
package com.nornerel.music.event;

/**
 * Web返回结果通知事件
 *
 */
public class WebResultEvent {

    private String data;
    private String hash;

    /**
     * The arguments come hash first, then data, the reverse of the field order; since both are
     * String, swapping them at a call site compiles without complaint.
     */
    public WebResultEvent(String hash, String data) {
        this.data = data;
        this.hash = hash;
    }

    public String getData() {
        return data;
    }

    public String getHash() {
        return hash;
    }
}
