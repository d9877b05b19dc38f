/*
 * Base type for caches that can drop all their stored data.
 */
package com.nornerel.music.cache;

public abstract class BaseCache {

    public abstract void clearCache();
}
