package com.nornerel.music.g1;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.host.AppHost;

import org.robolectric.RuntimeEnvironment;

import backend.Db;

/** Starting the older screens with the intents their callers build, and reading what they show. */
final class G1Screens {

    private G1Screens() {
    }

    static Db db() {
        return AppHost.server().db();
    }

    static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    static boolean waitText(Activity activity, int id, String text) {
        // the view may come with a page or fragment that the answer brings
        return AppHost.waitFor(() -> activity.findViewById(id) != null
                && text.equals(((TextView) activity.findViewById(id)).getText().toString()), 10000);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The rows of the list as a person reads them, one row per line. */
    static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        if (list.getAdapter() != null) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                out.append(AppHost.screenText(list.getAdapter().getView(i, null, list)).replace('\n', ' ')).append('\n');
            }
        }
        return out.toString();
    }

    static boolean waitRows(ListView list, int count) {
        return AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count, 10000);
    }

    /** Taps the row that shows the text. */
    static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (AppHost.screenText(row).contains(text)) {
                if (!row.performClick()) {
                    list.performItemClick(row, i, list.getAdapter().getItemId(i));
                }
                return;
            }
        }
        throw new AssertionError("no row " + text + " in\n" + rows(list));
    }

    /** A take of a student, waiting for a teacher's comment. */
    static JSONObject take(String table, int userId, String key, int id) {
        JSONObject take = new JSONObject();
        take.put("userId", userId);
        take.put(key, id);
        take.put("recordFile", "");
        take.put("mixFile", "");
        take.put("remark", "");
        take.put("time", "2024-04-01 08:00:00");
        return db().table(table).insert(take);
    }
}
