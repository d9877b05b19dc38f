/*
 * Carries a list of classes for an event; null or empty arguments give an empty list, and getClss
 * returns the live list itself.
 */
package com.nornerel.music.fragment.audition.event;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FinishActivityEvent {
    private List<Class<?>> classes = new ArrayList<Class<?>>();

    public FinishActivityEvent(Class<?>... classes) {
        if (classes != null && classes.length > 0) {
            this.classes.addAll(Arrays.asList(classes));
        }
    }

    public List<Class<?>> getClss() {
        return classes;
    }

}
