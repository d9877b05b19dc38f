package com.nornerel.music.school;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TabHost;

import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.activities.MainTab;
import com.nornerel.music.host.AppHost;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers of the school part: open the school tab, follow the activity the app starts, read
 * a screen or a list, find a fragment.
 */
final class Screens {

    private Screens() {
    }

    /** Launches the app and taps the school tab. */
    static MainActivity openSchoolTab() {
        com.nornerel.music.cache.Cache.getInstance().deleteLaunchImage(RuntimeEnvironment.getApplication());
        MainActivity main = (MainActivity) AppHost.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
        int index = MainTab.arrays().indexOf(MainTab.SCHOOL);
        assertTrue("the school tab is shown", index >= 0);
        host.getTabWidget().getChildTabViewAt(index).performClick();
        AppHost.waitFor(() -> host.getCurrentTab() == index, 2000);
        return main;
    }

    /** Drops the activities the app asked for so far. */
    static void forgetStarted() {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop
        }
    }

    /** Waits for the app to start an activity and returns its intent. */
    static Intent started() {
        Application app = RuntimeEnvironment.getApplication();
        final Intent[] next = new Intent[1];
        AppHost.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 10000);
        assertNotNull("the app started no activity", next[0]);
        return next[0];
    }

    /** Waits for the app to start an activity and starts it as the system would. */
    static Activity followStarted() {
        return AppHost.start(started());
    }

    static String text(Activity activity) {
        return AppHost.screenText(activity.getWindow().getDecorView());
    }

    static boolean waitForText(Activity activity, String text) {
        return AppHost.waitFor(() -> text(activity).contains(text), 10000);
    }

    /** The texts of every row the list holds, one row a line. */
    static String rows(AbsListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.append(AppHost.screenText(list.getAdapter().getView(i, null, list)).replace('\n', ' ')).append('\n');
        }
        return out.toString();
    }

    static boolean waitForRow(AbsListView list, String text) {
        return AppHost.waitFor(() -> rows(list).contains(text), 10000);
    }

    /** Taps the first row of the list that shows the text. */
    static void tapRow(AbsListView list, String text) {
        assertTrue(text, waitForRow(list, text));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (AppHost.screenText(row).contains(text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
    }
}
