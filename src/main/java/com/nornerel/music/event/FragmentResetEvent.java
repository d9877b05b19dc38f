/*
 * Holds one Class object, set at construction and returned unchanged by getClss.
 */
package com.nornerel.music.event;

public class FragmentResetEvent {
    private Class<?> clss;

    public FragmentResetEvent(Class<?> clss) {
        this.clss = clss;
    }

    public Class<?> getClss() {
        return clss;
    }
}
