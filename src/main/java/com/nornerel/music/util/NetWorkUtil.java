package com.nornerel.music.util;

/**
 * The older name of NetworkUtils; isNetworkAvailable is inherited from it.
 */
public class NetWorkUtil extends NetworkUtils {

    private NetWorkUtil() {
    }
}
