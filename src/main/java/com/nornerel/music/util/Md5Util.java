package com.nornerel.music.util;

/**
 * The older name of MD5; getMD5 is inherited from it.
 */
public class Md5Util extends MD5 {

    private Md5Util() {
    }
}
