/*
 * Lazily builds one shared CacheControl that accepts a response up to 30 seconds old, or up to 60
 * seconds stale.
 */
package com.nornerel.music.helper.okhttp;

import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;

public class CacheControlFactory {

    private static volatile CacheControl cacheControl;

    /**
     * 缓存30秒，过期后最多再使用60秒
     * @return
     */
    public static CacheControl getCacheControl() {
        // The whole check runs under the class lock, so concurrent callers never build two
        // instances.
        synchronized (CacheControlFactory.class) {
            if (cacheControl == null) {
                cacheControl = new CacheControl.Builder()
                        .maxAge(30, TimeUnit.SECONDS)
                        .maxStale(60 * 1, TimeUnit.SECONDS)
                        .build();
            }
            return cacheControl;
        }
    }

}
