package com.nornerel.music.util;

import android.net.Uri;
import android.support.annotation.AnyRes;

/**
 * Builds image URIs for app resources.
 */
public class ResourceUtils {

    /**
     * The Fresco form res://package/id, e.g. res://com.nornerel.music/2131492915.
     */
    public static Uri getResourceUri(@AnyRes int resId, String packageName) {
        return new Uri.Builder().scheme("res").authority(packageName).path(String.valueOf(resId)).build();
    }
}
