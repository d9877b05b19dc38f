/*
 * Builds cache keys by joining a name or class, a numeric type and optional parameters with
 * underscores, then handing the string's bytes to MD5.getMD5 and returning its result.
 */
package com.nornerel.music.cache;

import com.nornerel.music.util.MD5;

/**
 * 缓存key计算 工具类
 */

public class CacheUtil {
    /**
     * Example: "cache_image", 64 and "cache_image_abc" give "cache_image_64_cache_image_abc"
     * before hashing.
     */
    public static String getCacheKey(String key, int type, String params) {
        return MD5.getMD5(String.format("%s_%d_%s", key, type, params).getBytes());
    }

    public static String getCacheKey(String key, int type) {
        return MD5.getMD5(String.format("%s_%d", key, type).getBytes());
    }

    /**
     * clazz.toString() yields "class " plus the full class name, so class-based keys differ from
     * keys built from a bare name string.
     */
    public static String getCacheKey(Class clazz, int type) {
        return MD5.getMD5(String.format("%s_%d", clazz.toString(), type).getBytes());
    }

    public static String getCacheKey(Class clazz, int type, String params) {
        return MD5.getMD5(String.format("%s_%d_%s", clazz.toString(), type, params).getBytes());
    }

    public static String getCacheKey(Class clazz, int type, String params1, String params2) {
        return MD5.getMD5(String.format("%s_%d_%s_%s", clazz.toString(), type, params1, params2).getBytes());
    }
}
