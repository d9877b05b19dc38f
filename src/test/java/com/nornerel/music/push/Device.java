package com.nornerel.music.push;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.ReuseActivityManager;
import com.nornerel.music.cache.Cache;
import com.nornerel.music.host.AppHost;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers of the push part: the app's start, what the push service and other users do, what
 * the screen shows.
 */
final class Device {

    private Device() {
    }

    /** Launches the app as the user (0: logged out) and returns the main screen. */
    static Activity launchAs(int userId) {
        AppHost.loggedOut();
        if (userId > 0) {
            AppHost.loginAs(userId);
        }
        // the host cannot decode a launch image an earlier launch cached
        Cache.getInstance().deleteLaunchImage(RuntimeEnvironment.getApplication());
        Activity main = AppHost.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        AppHost.waitFor(() -> false, 300);
        started();
        return main;
    }

    /**
     * Forgets the screens of these kinds an earlier test left open (activities the host never
     * destroys): an open single-instance screen is not opened again, an open live or video
     * screen is told to reload instead.
     */
    static void closeScreens(Class<?>... screens) {
        for (Class<?> screen : screens) {
            while (ReuseActivityManager.getInstance().checkExist(screen)) {
                ReuseActivityManager.getInstance().remove(new FragmentParameter(screen));
            }
        }
    }

    /** The push service delivers a broadcast of the action to the app, as JPush does. */
    static void push(String action, String title, String alert, String extras) {
        Intent intent = new Intent(action);
        intent.addCategory(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra("cn.jpush.android.TITLE", title);
        intent.putExtra(action.endsWith("MESSAGE_RECEIVED") ? "cn.jpush.android.MESSAGE" : "cn.jpush.android.ALERT", alert);
        if (extras != null) {
            intent.putExtra("cn.jpush.android.EXTRA", extras);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        AppHost.waitFor(() -> false, 200);
    }

    /** The activities the app asked to start since the last call, in the order it started them. */
    static List<Intent> started() {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> out = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            out.add(0, next);
        }
        return out;
    }

    /** The started intent of the activity class, or null. */
    static Intent find(List<Intent> intents, Class<?> activity) {
        for (Intent intent : intents) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) {
                return intent;
            }
        }
        return null;
    }

    static String text(Activity activity) {
        return AppHost.screenText(activity.getWindow().getDecorView());
    }

    /** Fails, showing what the screen shows, unless it comes to show the text. */
    static void assertShows(Activity activity, String text) {
        if (!AppHost.waitFor(() -> text(activity).contains(text), 10000)) {
            throw new AssertionError("screen does not show \"" + text + "\":\n" + text(activity));
        }
    }

    /** Whether the badge view draws its red dot. */
    static boolean badgeShown(View view) {
        final boolean[] dot = {false};
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                dot[0] |= paint.getColor() == 0xffff0000;
            }
        };
        view.draw(canvas);
        return dot[0];
    }
}
