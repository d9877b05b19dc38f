/*
 * Builds the request user agent from a fixed prefix, the app versionName_versionCode, Android, the
 * OS release and the device model, giving for example prefix/1.2_5/Android/9/ModelX.
 */
package com.nornerel.music.network;

import android.os.Build;

import com.nornerel.music.ChenApplication;

public class ApiClientHelper {

    public static String getUserAgent(ChenApplication appContext) {
        String userAgent = "/" + appContext.getPackageInfo().versionName + "_"
                + appContext.getPackageInfo().versionCode;

        userAgent += "/Android";
        userAgent += "/" + Build.VERSION.RELEASE;
        userAgent += "/" + Build.MODEL;

        return "OSChina.NET" + userAgent;
    }
}
