/*
 * Tells whether QQ or WeChat is installed by asking PackageManager for the package's info; a
 * missing package throws NameNotFoundException, which becomes false.
 */
package com.nornerel.sharesdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks for the social apps on the device.
 */
public class SocialUtils {

    public static final String PACKAGE_QQ = "com.tencent.mobileqq";
    public static final String PACKAGE_WECHAT = "com.tencent.mm";

    public static boolean isInstalledQQ(Context context) {
        return isInstalled(context, PACKAGE_QQ);
    }

    public static boolean isInstalledWeChat(Context context) {
        return isInstalled(context, PACKAGE_WECHAT);
    }

    static boolean isInstalled(Context context, String packageName) {
        // A null context gives false rather than an exception.
        if (context == null) {
            return false;
        }
        try {
            // The returned info is not kept; only whether the call threw matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
