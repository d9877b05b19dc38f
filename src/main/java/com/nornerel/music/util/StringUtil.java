package com.nornerel.music.util;

/**
 * The older name of StringUtils; every method is inherited from it.
 */
public class StringUtil extends StringUtils {

    private StringUtil() {
    }
}
