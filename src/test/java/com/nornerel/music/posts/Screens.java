package com.nornerel.music.posts;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.ReuseActivity;
import com.nornerel.music.base.ReuseActivityManager;
import com.nornerel.music.fragment.user.MyCommentListFragment;
import com.nornerel.music.fragment.user.MyPostListFragment;
import com.nornerel.music.fragment.user.UserAskListFragment;
import com.nornerel.music.host.AppHost;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers of the posts part: follow the activity the app starts, read a screen.
 */
final class Screens {

    private Screens() {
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

    /** Waits until the screen shows the text. */
    static boolean waitForText(Activity activity, String text) {
        return AppHost.waitFor(() -> text(activity).contains(text), 10000);
    }

    /** Fails, showing what the screen shows, unless it comes to show the text. */
    static void assertShows(Activity activity, String text) {
        if (!waitForText(activity, text)) {
            throw new AssertionError("screen does not show \"" + text + "\":\n" + text(activity));
        }
    }

    /** What the list shows when scrolled through: each row of its adapter, header rows included. */
    static String listText(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(AppHost.screenText(list.getAdapter().getView(i, null, list)));
        }
        return out.toString();
    }

    /** Clears the process-wide record of open single-instance screens an earlier test left. */
    static void closeScreens() {
        for (Class<?> screen : new Class<?>[]{MyPostListFragment.class, MyCommentListFragment.class,
                UserAskListFragment.class, com.nornerel.music.activities.user.fragments.UserPostListFragment.class,
                com.nornerel.music.activities.user.fragments.UserCommentListFragment.class}) {
            ReuseActivityManager.getInstance().remove(new FragmentParameter(screen));
        }
    }

    static String text(Activity activity) {
        return AppHost.screenText(activity.getWindow().getDecorView());
    }

    /** The fragment a ReuseActivity shows. */
    @SuppressWarnings("unchecked")
    static <T> T fragment(Activity activity) {
        return (T) ((ReuseActivity) activity).getCurrentFragment();
    }

    /** Taps the title bar menu item with the id. */
    static void tapMenu(Activity activity, int id) {
        View item = ((ReuseActivity) activity).getTitleBar().findViewById(id);
        assertNotNull("no menu item", item);
        item.performClick();
    }
}
