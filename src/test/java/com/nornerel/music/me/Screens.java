package com.nornerel.music.me;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;

import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.activities.MainTab;
import com.nornerel.music.base.ReuseActivity;
import com.nornerel.music.fragment.user.UserHomeFragment;
import com.nornerel.music.host.AppHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers of the me part: open a main tab, tap, follow the screens the app opens, hand a
 * picker's answer back to the screen that asked, read what a screen shows.
 */
final class Screens {

    private Screens() {
    }

    /**
     * Lets answers still on their way arrive before the test ends, and forgets the test's
     * activities.
     */
    static void settle() {
        AppHost.waitFor(() -> false, 1000);
        STARTED.clear();
        PENDING.clear();
    }

    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** The app from its launcher, on the given main tab. */
    static MainActivity mainOnTab(MainTab tab) {
        MainActivity main = (MainActivity) AppHost.launch(launcher());
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget()
                .getChildTabViewAt(MainTab.arrays().indexOf(tab)).performClick();
        AppHost.waitFor(() -> tabFragment(main, tab) != null, 3000);
        return main;
    }

    static Fragment tabFragment(MainActivity main, MainTab tab) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == tab.getClz() && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    /** A tap; the looper runs first so ButterKnife's one-tap-at-a-time guard is open again. */
    static void click(View view) {
        ShadowLooper.idleMainLooper();
        view.performClick();
    }

    static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Waits for the app to start an activity and starts it as the system would. */
    static Activity followStarted() {
        reap();
        Application app = RuntimeEnvironment.getApplication();
        AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 10000);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("the app started no activity", intent);
        return start(intent);
    }

    /**
     * Opens the user page router (UserHomeFragment) the way the app does and follows it to the page
     * it opens. The router shows a loading spinner until it closes; while it is up the
     * Choreographer only runs frames as the clock moves, so that the looper gets idle.
     */
    static Activity throughUserRouter(Activity from, int userId) {
        ShadowChoreographer.setPaused(true);
        try {
            UserHomeFragment.launch(from, userId);
            Activity router = followStarted();
            AppHost.waitFor(router::isFinishing, 10000);
            reap();
        } finally {
            ShadowChoreographer.setPaused(false);
        }
        return followStarted();
    }

    private static final List<ActivityController<? extends Activity>> STARTED = new ArrayList<>();

    /** The system destroys the activities started here that have finished. */
    static void reap() {
        for (Iterator<ActivityController<? extends Activity>> i = STARTED.iterator(); i.hasNext(); ) {
            ActivityController<? extends Activity> controller = i.next();
            if (controller.get().isFinishing()) {
                controller.pause().stop().destroy();
                i.remove();
            }
        }
    }

    /**
     * Starts the activity an intent names, as the system would; first the system destroys the
     * activities started here that have finished (a finished screen's loading spinner would
     * otherwise keep the main looper busy).
     */
    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) {
        reap();
        try {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
            STARTED.add(controller);
            controller.setup();
            ShadowLooper.idleMainLooper();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @SuppressWarnings("unchecked")
    static <T> T fragment(Activity reuse) {
        return (T) ((ReuseActivity) reuse).getCurrentFragment();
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

    /**
     * The request code each open picker was started with, by picker (Robolectric keeps request
     * codes by intent filter, which all pickers share, so the code is kept here).
     */
    private static final Map<Activity, Integer> PENDING = new HashMap<>();

    /** Opens the picker the screen started for a result; answer() hands its result back. */
    static ReuseActivity openPicker(Activity caller) {
        AppHost.waitFor(() -> shadowOf(caller).peekNextStartedActivityForResult() != null, 5000);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull("no picker was opened", started);
        ReuseActivity picker = (ReuseActivity) start(started.intent);
        PENDING.put(picker, started.requestCode);
        return picker;
    }

    /**
     * Gives the caller what the finished picker set as its result (Robolectric's back handling only
     * marks the activity finished, so the activity's own finish(), which sets the result, is run).
     */
    static void answer(Activity caller, Activity picker) {
        AppHost.waitFor(picker::isFinishing, 5000);
        picker.finish();
        shadowOf(caller).callOnActivityResult(PENDING.remove(picker), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();
    }
}
