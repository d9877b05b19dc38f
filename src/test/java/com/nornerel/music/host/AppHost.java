package com.nornerel.music.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.activities.common.WelcomeActivity;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.helper.dao.LoginInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.MusicServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Host side for tests and the start runner: the backend replacement on the app's server setting,
 * the user's answers to permission prompts, and waiting while the main looper runs.
 */
public final class AppHost {

    private static MusicServer server;

    private AppHost() {
    }

    /** The backend replacement on the port of the app's server setting, started once per JVM. */
    public static synchronized MusicServer server() {
        if (server == null) {
            int port = Integer.parseInt(System.getProperty("music.server", "http://127.0.0.1:18080")
                    .replaceAll(".*:(\\d+).*", "$1"));
            try {
                server = new MusicServer(port).start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    public static synchronized void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Signs the user in as a finished log-in does: a token issued by the backend replacement and
     * the app's login record holding it (the login screens themselves are tested on their own).
     */
    public static void loginAs(int userId) {
        LoginInfo info = new LoginInfo();
        info.setUserId((long) userId);
        info.setAccessToken(server().db().issueToken(userId));
        info.setStatus(1L);
        for (int tries = 1; ; tries++) {
            try {
                LoginCache.getInstance().doLogin(info);
                return;
            } catch (NullPointerException e) {
                // The app's own background read of the still empty login table may clear the cache
                // while it saves; the save is then done again.
                if (tries == 3) {
                    throw e;
                }
            }
        }
    }

    /**
     * Another user (or the user earlier) acts through the backend's own endpoints as the app calls
     * them: posts the form (name, value, ...) signed with the user's token; returns the envelope's
     * data, failing on an error code.
     */
    public static Object call(int userId, String path, Object... form) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i + 1 < form.length; i += 2) {
                body.append(body.length() == 0 ? "" : "&").append(form[i]).append('=')
                        .append(URLEncoder.encode(String.valueOf(form[i + 1]), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(server().getBaseUrl() + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Authorization", "Basic " + server().db().issueToken(userId));
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    bytes.write(buf, 0, n);
                }
            }
            JSONObject envelope = JSON.parseObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            assertEquals(path + ": " + envelope.getString("message"), 0, envelope.getIntValue("code"));
            return envelope.get("data");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Clears what an earlier test left in the app's process-wide caches. */
    public static void loggedOut() {
        LoginCache.getInstance().doLogout();
    }

    /** The user allows what the app asks for. */
    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Runs the main looper, its clock going with real time (so delayed messages come due), and lets
     * background threads answer, until the condition holds.
     */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        ShadowLooper.idleMainLooper();
        return condition.getAsBoolean();
    }

    /** Launches the app as the launcher does and follows WelcomeActivity to the activity it starts. */
    public static Activity launch(Intent launchIntent) {
        grantPermissions();
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, launchIntent).setup();
        Application app = RuntimeEnvironment.getApplication();
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).peekNextStartedActivity()) != null, 15000);
        if (next[0] == null) {
            throw new AssertionError("WelcomeActivity started nothing");
        }
        shadowOf(app).getNextStartedActivity();
        return start(next[0]);
    }

    /** Starts the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> clz = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(clz, intent).setup().get();
            ShadowLooper.idleMainLooper();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The first fragment of the class below the manager, searched depth first. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T findFragment(FragmentManager manager, Class<T> clz) {
        if (manager.getFragments() == null) {
            return null;
        }
        for (Fragment f : manager.getFragments()) {
            if (f == null) {
                continue;
            }
            if (clz.isInstance(f)) {
                return (T) f;
            }
            T child = findFragment(f.getChildFragmentManager(), clz);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** Waits until a fragment of the class has its view below the activity. */
    public static <T extends Fragment> T waitForFragment(Activity activity, Class<T> clz) {
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        waitFor(() -> findFragment(manager, clz) != null && findFragment(manager, clz).getView() != null, 10000);
        T f = findFragment(manager, clz);
        assertNotNull("no " + clz.getSimpleName(), f);
        return f;
    }

    /** The first shown TextView under root whose text is the given one. */
    public static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts a person sees on the screen, one per line, in layout order. */
    public static String screenText(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.append(text.toString().trim()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
