/*
 * Keeps login-time state (role, provinces, comments, practices) in public static fields, and
 * through a process-wide singleton stores string properties in a file named "config" inside the
 * app's private "config" directory. Each write reads the whole file through get(), changes that
 * copy and rewrites the whole file through save(), so the file holds the merged set. A missing
 * file reads as empty, while any other read error and any write error become an
 * IllegalStateException.
 */
package com.nornerel.music;

import android.content.Context;

import com.nornerel.music.biz.Province;
import com.nornerel.music.config.Config;
import com.nornerel.music.network.ResponseEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;

/**
 * State of the older screens: the user's role, the province list, the comments and practices of
 * the last login, the log level, and the app's properties kept in the private "config" folder.
 */
public class AppConfigs {

    /**
     * Used both as the directory name passed to getDir and as the file name inside that directory.
     */
    private static final String APP_CONFIG = "config";

    /**
     * With DEBUG false this is 0; a debug build gets one above Config.VERBOS.
     */
    public static final int LOG_LEVEL = BuildConfig.DEBUG ? Config.VERBOS + 1 : 0;

    /**
     * Role of the logged-in user (1 student, 2 teacher).
     */
    public static int userRole;

    /**
     * Role read at login by activities.RegActivity.
     */
    public static int loginUserRole;

    public static List<Province> provinces;

    public static ResponseEntity.Comment[] comments;

    public static ResponseEntity.Practice[] practices;

    private static AppConfigs appConfig;

    private final Context mContext;

    private AppConfigs(Context context) {
        // The application context outlives every activity, so the singleton does not keep the
        // activity that first asked for it.
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so that first calls from two threads create only one instance; the context
     * passed to later calls is ignored.
     */
    public static synchronized AppConfigs getAppConfig(Context context) {
        if (appConfig == null) {
            appConfig = new AppConfigs(context);
        }
        return appConfig;
    }

    public static void saveComment(ResponseEntity.Comment[] comment) {
        // Stores the array reference as given, replacing any earlier one.
        comments = comment;
    }

    public static void savePractice(ResponseEntity.Practice[] practice) {
        // Stores the array reference as given, replacing any earlier one.
        practices = practice;
    }

    public String get(String key) {
        // Reads the whole file on every call; gives null when the key is absent.
        return get().getProperty(key);
    }

    /**
     * All stored properties; empty when none were stored yet.
     */
    public Properties get() {
        Properties props = new Properties();
        try {
            InputStream in = new FileInputStream(file());
            try {
                props.load(in);
            } finally {
                in.close();
            }
        } catch (FileNotFoundException e) {
            // nothing stored yet
        } catch (IOException e) {
            // Other read errors become unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
        return props;
    }

    public void set(Properties ps) {
        // Reading first keeps the stored keys that ps does not name; entries in ps overwrite keys
        // with the same name.
        Properties props = get();
        props.putAll(ps);
        save(props);
    }

    public void set(String key, String value) {
        Properties props = get();
        props.setProperty(key, value);
        save(props);
    }

    public void remove(String... key) {
        Properties props = get();
        // Absent keys are ignored; with no keys the file is still rewritten unchanged.
        for (String k : key) {
            props.remove(k);
        }
        save(props);
    }

    private File file() {
        // getDir creates the directory when it is missing, so save can open the file inside it.
        return new File(mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE), APP_CONFIG);
    }

    private void save(Properties props) {
        try {
            // Opening truncates the file, so the store replaces all earlier content with props.
            OutputStream out = new FileOutputStream(file());
            try {
                props.store(out, null);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
