package com.nornerel.music.live;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.activities.MainTab;
import com.nornerel.music.base.ReuseActivity;
import com.nornerel.music.host.AppHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers of the live part: open the app on a tab, follow the activity the app starts, read
 * a screen.
 */
final class Screens {

    private Screens() {
    }

    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** Starts the app and taps the tab; returns the main screen. */
    static MainActivity openTab(MainTab tab) {
        MainActivity main = (MainActivity) AppHost.launch(launcher());
        TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
        int index = MainTab.arrays().indexOf(tab);
        host.getTabWidget().getChildTabViewAt(index).performClick();
        AppHost.waitFor(() -> host.getCurrentTab() == index, 2000);
        return main;
    }

    /** The shown fragment of the main screen's tab. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T tabFragment(MainActivity main, MainTab tab) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == tab.getClz()) {
                return (T) fragment;
            }
        }
        return null;
    }

    /** Scrolls the live tab's replay grid to the replay and taps it; returns the screen it opens. */
    static Activity openReplay(MainActivity main, String title) {
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.yi_list_view);
        AppHost.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 1, 10000);
        final TextView[] card = new TextView[1];
        for (int i = 1; i < grid.getAdapter().getItemCount() && card[0] == null; i++) {
            grid.scrollToPosition(i);
            AppHost.waitFor(() -> (card[0] = AppHost.findText(grid, title)) != null, 500);
        }
        assertNotNull("replay card shown", card[0]);
        View item = card[0];
        while (item.getParent() != grid) {
            item = (View) item.getParent();
        }
        item.performClick();
        return followStarted();
    }

    /** Scrolls the list row by row until a row shows the text; returns that TextView. */
    static TextView scrollToText(AbsListView list, String text) {
        final TextView[] found = new TextView[1];
        for (int i = 0; i < list.getCount() && found[0] == null; i++) {
            list.setSelection(i);
            AppHost.waitFor(() -> (found[0] = AppHost.findText(list, text)) != null, 300);
        }
        assertNotNull("row shown: " + text, found[0]);
        return found[0];
    }

    private static final List<ShadowMediaPlayer> PLAYERS = new ArrayList<>();

    /**
     * The file at the backend replacement's path plays: the host's media player knows it alone.
     * Media players the app creates from now on are watched.
     */
    static void streamPlays(Activity screen, String path) {
        String url = AppHost.server().getBaseUrl() + "/files/" + path;
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(600000, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(screen, Uri.parse(url)), media);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), media);
        PLAYERS.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> PLAYERS.add(shadow));
    }

    /** Whether a media player of the app plays the file at the backend replacement's path. */
    static boolean playing(Activity screen, String path) {
        String url = AppHost.server().getBaseUrl() + "/files/" + path;
        for (ShadowMediaPlayer player : PLAYERS) {
            DataSource source = player.getDataSource();
            if ((DataSource.toDataSource(url).equals(source) || DataSource.toDataSource(screen, Uri.parse(url)).equals(source))
                    && player.getState() == ShadowMediaPlayer.State.STARTED) {
                return true;
            }
        }
        return false;
    }

    /** Taps the player's play button until the app plays the file. */
    static void play(Activity screen, String path) {
        streamPlays(screen, path);
        View button = screen.findViewById(R.id.yi_player_btn);
        assertTrue("playing " + path, AppHost.waitFor(() -> {
            if (!playing(screen, path)) {
                button.performClick();
            }
            return playing(screen, path);
        }, 10000));
    }

    /** Waits for the fragment's child dialog with the tag to show. */
    static DialogFragment dialog(Fragment host, String tag) {
        final DialogFragment[] found = new DialogFragment[1];
        AppHost.waitFor(() -> (found[0] = (DialogFragment) host.getChildFragmentManager().findFragmentByTag(tag)) != null
                && found[0].getDialog() != null && found[0].getDialog().isShowing(), 5000);
        assertNotNull("dialog shown: " + tag, found[0]);
        return found[0];
    }

    /** The intent of the next activity the app started, or null. */
    static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    private static final Map<Activity, ActivityController<? extends Activity>> STARTED = new HashMap<>();

    /** Waits for the app to start an activity and starts it as the system would. */
    static Activity followStarted() {
        final Intent[] next = new Intent[1];
        AppHost.waitFor(() -> (next[0] = nextStarted()) != null, 10000);
        assertNotNull("the app started no activity", next[0]);
        return start(next[0]);
    }

    /** Starts the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> clz = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(clz, intent).setup();
            ShadowLooper.idleMainLooper();
            STARTED.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The system takes down a screen that finished. */
    static void destroy(Activity activity) {
        assertTrue("finishing", activity.isFinishing());
        STARTED.remove(activity).pause().stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    static boolean waitForText(Activity activity, String text) {
        return AppHost.waitFor(() -> text(activity).contains(text), 10000);
    }

    static String text(Activity activity) {
        return AppHost.screenText(activity.getWindow().getDecorView());
    }

    /** Waits for the screen to hold a view with the id (e.g. one a ViewStub inflates on load). */
    @SuppressWarnings("unchecked")
    static <V extends View> V waitForView(Activity screen, int id) {
        AppHost.waitFor(() -> screen.findViewById(id) != null, 10000);
        View view = screen.findViewById(id);
        assertNotNull("view shown", view);
        return (V) view;
    }

    /** Taps the nearest clickable ancestor (or the view itself) of the shown text. */
    static void tapText(View root, String text) {
        View v = AppHost.findText(root, text);
        assertNotNull("text shown: " + text, v);
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        assertNotNull("clickable: " + text, v);
        v.performClick();
    }

    /** The nearest ancestor (or the view itself) with the id. */
    static View ancestorWithId(View view, int id) {
        assertNotNull("view not found", view);
        View v = view;
        while (v != null && v.getId() != id) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        assertNotNull("no ancestor with the id", v);
        return v;
    }

    /** The fragment a ReuseActivity shows. */
    @SuppressWarnings("unchecked")
    static <T> T fragment(Activity activity) {
        return (T) ((ReuseActivity) activity).getCurrentFragment();
    }
}
