package com.nornerel.music.util;

/**
 * The older name of CollectionUtils; every factory is inherited from it.
 */
public class CollectionUtil extends CollectionUtils {

    private CollectionUtil() {
    }
}
