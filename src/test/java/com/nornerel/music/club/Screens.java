package com.nornerel.music.club;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TabHost;

import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.activities.MainTab;
import com.nornerel.music.base.ReuseActivity;
import com.nornerel.music.host.AppHost;
import com.nornerel.music.host.DeviceAudio;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers of the club part: open a main tab, follow the activity the app starts, read a
 * screen, find a child fragment.
 */
final class Screens {

    private Screens() {
    }

    /**
     * Launches the app and taps the main tab. The launch image an earlier launch cached is dropped
     * first: the host cannot decode it, and the launcher then shows its default image.
     */
    static MainActivity openTab(MainTab tab) {
        com.nornerel.music.cache.Cache.getInstance().deleteLaunchImage(RuntimeEnvironment.getApplication());
        MainActivity main = (MainActivity) AppHost.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
        int index = MainTab.arrays().indexOf(tab);
        host.getTabWidget().getChildTabViewAt(index).performClick();
        AppHost.waitFor(() -> host.getCurrentTab() == index, 2000);
        return main;
    }

    /** The intent of the next activity the app started, or null. */
    static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Waits for the app to start an activity and starts it as the system would. */
    static Activity followStarted() {
        final Intent[] next = new Intent[1];
        AppHost.waitFor(() -> (next[0] = nextStarted()) != null, 10000);
        assertNotNull("the app started no activity", next[0]);
        return AppHost.start(next[0]);
    }

    /** Drops the activities the app asked for so far. */
    static void forgetStarted() {
        while (nextStarted() != null) {
            // drop
        }
    }

    static boolean waitForText(View view, String text) {
        return AppHost.waitFor(() -> AppHost.screenText(view).contains(text), 10000);
    }

    static boolean waitForText(Activity activity, String text) {
        return waitForText(activity.getWindow().getDecorView(), text);
    }

    static String text(Activity activity) {
        return AppHost.screenText(activity.getWindow().getDecorView());
    }

    /** The fragment a ReuseActivity shows. */
    @SuppressWarnings("unchecked")
    static <T> T fragment(Activity activity) {
        return (T) ((ReuseActivity) activity).getCurrentFragment();
    }

    /** The texts of every row the list holds (also rows scrolled out of sight), one row a line. */
    static String rows(android.widget.AbsListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(AppHost.screenText(list.getAdapter().getView(i, null, list)).replace('\n', ' ')).append('\n');
        }
        return out.toString();
    }

    /** Waits until the list holds a row with the text. */
    static boolean waitForRow(android.widget.AbsListView list, String text) {
        return AppHost.waitFor(() -> list.getAdapter() != null && rows(list).contains(text), 10000);
    }

    /** Taps the first row of the list that shows the text, as a person tapping that row. */
    static void tapRow(android.widget.AbsListView list, String text) {
        assertTrue(text, waitForRow(list, text));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (AppHost.screenText(row).contains(text)) {
                if (!row.performClick()) {
                    list.performItemClick(row, i, list.getAdapter().getItemId(i));
                }
                return;
            }
        }
    }

    /** Taps the child of the group (e.g. a row of a LinearLayout list) that shows the text. */
    static void tapChild(android.view.ViewGroup group, String text) {
        assertTrue(text, waitForText(group, text));
        for (int i = 0; i < group.getChildCount(); i++) {
            if (AppHost.screenText(group.getChildAt(i)).contains(text)) {
                group.getChildAt(i).performClick();
                return;
            }
        }
    }

    /** Waits until the dialog fragment with the tag is shown below the fragment. */
    static android.support.v4.app.DialogFragment dialog(Fragment parent, String tag) {
        AppHost.waitFor(() -> parent.getChildFragmentManager().findFragmentByTag(tag) != null
                && parent.getChildFragmentManager().findFragmentByTag(tag).getView() != null, 5000);
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment)
                parent.getChildFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, dialog);
        return dialog;
    }

    /**
     * Fills the one-field editor (EditTextFragment) the caller opened for a result, confirms it,
     * and hands its result back to the caller as the system would.
     */
    static void editText(Activity caller, String text) {
        final Intent[] next = new Intent[1];
        AppHost.waitFor(() -> (next[0] = nextStarted()) != null, 10000);
        assertNotNull("no editor started", next[0]);
        Activity editor = AppHost.start(next[0]);
        ((android.widget.EditText) editor.findViewById(com.nornerel.music.R.id.yi_editor)).setText(text);
        tapMenu(editor, android.R.id.text1);
        AppHost.waitFor(editor::isFinishing, 10000);
        assertTrue("editor still open: " + text(editor), editor.isFinishing());
        // The screen closes through onBackPressed, which this host's shadow turns into its own
        // finish, skipping ReuseActivity.finish that hands the fragment's result to the system;
        // calling it here does what the device does at that point.
        editor.finish();
        shadowOf(caller).receiveResult(next[0], shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        AppHost.waitFor(() -> false, 100);
    }

    /**
     * The device's audio: the microphone hears a steady tone at real-time pace, and the media
     * player knows a WAV file's length from its header (a local path, file:// or http URL).
     */
    static void deviceAudio() {
        final long[] heard = {0, 0};
        org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                if (heard[0] == 0) {
                    heard[1] = System.nanoTime();
                }
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (short) (6000 * Math.sin(2 * Math.PI * 440 * (heard[0] + i) / 44100));
                }
                heard[0] += size;
                long wait = heard[1] + heard[0] * 1000000000L / 44100 - System.nanoTime();
                if (wait > 0) {
                    android.os.SystemClock.sleep(wait / 1000000L);
                }
                return size;
            }
        });
        DeviceAudio.wavPlayback();
    }

    /** Taps the title bar menu item with the id. */
    static void tapMenu(Activity activity, int id) {
        View item = ((ReuseActivity) activity).getTitleBar().findViewById(id);
        assertNotNull("no menu item", item);
        item.performClick();
    }
}
