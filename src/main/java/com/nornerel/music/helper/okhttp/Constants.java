/*
 * Holds the HTTP timeout shared by clients, in milliseconds: 10,000 ms.
 */
package com.nornerel.music.helper.okhttp;

public final class Constants {

    /**
     * 网络请求超时
     */
    public static final int HTTP_CONNECT_TIMEOUT = 10 * 1000;

}
