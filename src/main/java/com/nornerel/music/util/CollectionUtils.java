package com.nornerel.music.util;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Typed factories for the collections the activities keep, so callers need not repeat the type
 * arguments.
 */
public class CollectionUtils {

    protected CollectionUtils() {
    }

    public static <E> ArrayList<E> newArrayList() {
        return new ArrayList<E>();
    }

    public static <K, V> TreeMap<K, V> newTreeMap() {
        return new TreeMap<K, V>();
    }
}
