/*
 * Holds two Properties tables behind one shared instance. init copies the installed package's
 * version name and code into the version table, and the getters read a table by key and return
 * text. Call init with a Context before reading version keys; before that, every version lookup
 * gives the text "null".
 */
package com.nornerel.music.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Properties;

/**
 * Version and feature properties of the app. The version properties come from the installed
 * package; a missing property reads as "null".
 */
public class ConfigManager {

    private static final ConfigManager config = new ConfigManager();

    private final Properties versionProperties = new Properties();

    private final Properties featureProperties = new Properties();

    public static ConfigManager getConfig() {
        return config;
    }

    public void init(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // String.valueOf turns a null versionName into the text "null" rather than passing
            // null, which Properties, as a Hashtable, would reject with an exception.
            versionProperties.setProperty("uxiang.version.name", String.valueOf(info.versionName));
            versionProperties.setProperty("uxiang.version.code", String.valueOf(info.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot look itself up is treated as a fatal setup error instead of
            // leaving the version table empty.
            throw new IllegalStateException(e);
        }
    }

    public String getVersionPerperty(String key) {
        return String.valueOf(versionProperties.getProperty(key));
    }

    public String getFeatureProperties(String key) {
        return String.valueOf(featureProperties.getProperty(key));
    }
}
