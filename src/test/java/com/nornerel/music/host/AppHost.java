package com.nornerel.music.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornerel.music.activities.common.WelcomeActivity;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.helper.dao.LoginInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.MusicServer;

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
        LoginCache.getInstance().doLogin(info);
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
