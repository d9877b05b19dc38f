package com.nornerel.music.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.nornerel.music.AppStructure;
import com.nornerel.music.cache.Cache;
import com.nornerel.music.cache.exception.CacheException;

import java.util.UUID;

/**
 * Device facts the requests and caches need: a stable device id and the screen density class.
 */
public class DeviceUtils {

    private static String sDeviceId;

    /**
     * The id is made once (ANDROID_ID, else a random UUID), kept in the app cache and reused on
     * later starts.
     */
    public static synchronized String getDeviceId() {
        if (!TextUtils.isEmpty(sDeviceId)) {
            return sDeviceId;
        }
        try {
            sDeviceId = Cache.getInstance().getDeviceId();
        } catch (CacheException e) {
            sDeviceId = null;
        }
        if (TextUtils.isEmpty(sDeviceId)) {
            Context context = AppStructure.getInstance().getContext();
            String androidId = context == null ? null
                    : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            sDeviceId = TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString() : androidId;
            try {
                Cache.getInstance().saveDeviceId(sDeviceId);
            } catch (CacheException e) {
                Logger.e("DeviceUtils", "device id not saved");
            }
        }
        return sDeviceId;
    }

    /**
     * True up to xhdpi (density 2, 720 px wide class screens), which get the small launch images;
     * denser screens get the big ones.
     */
    public static boolean isXHDPI() {
        Context context = AppStructure.getInstance().getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.densityDpi <= DisplayMetrics.DENSITY_XHIGH;
    }
}
