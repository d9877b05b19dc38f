/*
 * Tests of how the app handles JPush broadcasts. Device.push sends a NOTIFICATION_OPENED or
 * MESSAGE_RECEIVED broadcast with a title, an alert and JSON extras. The tests read the activities
 * the app then asks to start, the dialogs it adds and the local notifications it posts. An opened
 * push pointing at content starts the main screen and then the target, which assertOpens checks;
 * one with empty extras shows a dialog instead, and a custom message posts a notification whose
 * intent opens the target. setUp forgets left-over live, video and club screens, and tearDown
 * clears the faked task list one test installs.
 */
package com.nornerel.music.push;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.AppManager;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.activities.common.WelcomeActivity;
import com.nornerel.music.cache.Cache;
import com.nornerel.music.base.ReuseActivity;
import com.nornerel.music.event.JoinedClubEvent;
import com.nornerel.music.fragment.club.AlertDialog;
import com.nornerel.music.fragment.club.ClubHomeFragment;
import com.nornerel.music.fragment.comment.CommentDetailFragment;
import com.nornerel.music.fragment.live.LiveNewDetailFragment;
import com.nornerel.music.fragment.post.AuditionPostDetailFragment;
import com.nornerel.music.fragment.video.VideoDetailFragment;
import com.nornerel.music.host.AppHost;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Actions as JPush broadcasts them; Device.push puts the alert under the MESSAGE key for the
     * second action and under the ALERT key otherwise.
     */
    static final String OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    static final String MESSAGE = "cn.jpush.android.intent.MESSAGE_RECEIVED";

    @Before
    public void setUp() {
        AppHost.server();
        // An open live or video screen would be told to reload rather than be started anew, so
        // records of them from earlier tests are removed.
        Device.closeScreens(LiveNewDetailFragment.class, VideoDetailFragment.class, ClubHomeFragment.class);
    }

    @After
    public void tearDown() {
        // One test fakes another app on top; clearing the tasks after every test keeps that state
        // from reaching the next test, even when the faking test fails before its own reset.
        activityManager().setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
    }

    @Test
    public void aPushOfEachTypeOpensItsScreenAboveTheMainScreen() {
        // launchAs drains the starts made by the launch itself, so each assertOpens call sees only
        // the starts its push caused.
        Device.launchAs(4);
        Db db = AppHost.server().db();

        // The expected texts are read from the backend's db rather than written out, so they
        // follow whatever data it holds.
        assertOpens("{\"pushType\":1,\"content\":{\"type\":1,\"id\":2}}", AuditionPostDetailFragment.class,
                db.table("posts").get(2).getJSONObject("content").getString("text"));
        assertOpens("{\"pushType\":1,\"content\":{\"type\":2,\"id\":2}}", CommentDetailFragment.class,
                db.table("comments").get(2).getString("text"));
        assertOpens("{\"pushType\":1,\"content\":{\"type\":4,\"id\":5}}", LiveNewDetailFragment.class,
                db.table("liveEvents").get(5).getString("title"));
        // Type 7 carries its target as a URL rather than an id; video 2 is named inside that URL.
        assertOpens("{\"pushType\":1,\"content\":{\"type\":7,\"url\":\"YYB://video?id=2\"}}", VideoDetailFragment.class,
                db.table("videos").get(2).getString("title"));
        // The club home must show a post of club 1; the first stored post with groupId 1 supplies
        // the expected text.
        JSONObject clubPost = db.table("posts").first(p -> p.getIntValue("groupId") == 1);
        assertOpens("{\"pushType\":1,\"content\":{\"type\":8,\"postType\":2,\"id\":1}}", ClubHomeFragment.class,
                clubPost.getJSONObject("content").getString("text"));
    }

    @Test
    public void aPlainMessageShowsInADialogOverTheCurrentScreen() {
        Activity main = Device.launchAs(4);

        Device.push(OPENED, "考试提醒", "明天上午九点开始视唱模拟考试", "{}");

        // With extras of {} the push points at nothing, so no activity is started and the message
        // goes to a dialog on the current screen.
        assertTrue(Device.started().isEmpty());
        assertExamReminderDialogCloses(main);
    }

    /** A plain message's dialog outlives a re-creation of the screen with its text and its button. */
    @Test
    public void aPlainMessageDialogKeepsItsTextAndButtonWhenTheScreenIsRecreated() {
        Activity main = Device.launchAs(4);
        Device.push(OPENED, "考试提醒", "明天上午九点开始视唱模拟考试", "{}");

        // recreate() replaces the screen with a new instance; after the pause, AppManager must
        // report that instance as current, and the dialog must have been restored into it.
        main.recreate();
        AppHost.waitFor(() -> false, 300);
        Activity again = AppManager.getAppManager().currentActivity();
        // Checks that the screen really is a new instance, otherwise the dialog check below would
        // prove nothing about recreation.
        assertTrue(again != main);
        assertExamReminderDialogCloses(again);
    }

    /** The exam reminder's dialog on the screen shows its title and text, and its button closes it. */
    private static void assertExamReminderDialogCloses(Activity screen) {
        // The dialog is looked up by its tag exactly as written, notifycation_dialog; any other
        // spelling finds nothing.
        AlertDialog dialog = (AlertDialog) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("notifycation_dialog");
        assertNotNull(dialog);
        String shown = AppHost.screenText(dialog.getView());
        // The shown text must start with title, newline, alert, newline; whatever follows is not
        // checked.
        assertTrue(shown, shown.startsWith("考试提醒\n明天上午九点开始视唱模拟考试\n"));
        dialog.getView().findViewById(com.nornerel.music.R.id.dialog_submit).performClick();
        // The fragment is removed after the click rather than at once, so the test waits before
        // asserting.
        AppHost.waitFor(() -> !dialog.isAdded(), 2000);
        assertTrue(!dialog.isAdded());
    }

    /** A member opens his club from a push and is then removed from it: the notice shows no "null". */
    @Test
    public void aRemovalFromAClubOpenedByAPushShowsItsNotice() {
        Device.launchAs(4);
        // The opened push starts the main screen and then the club home; get(1) is the club home,
        // started so that its fragment is open when the next message comes.
        Device.push(OPENED, "音乐宝", "你有一条新消息", "{\"pushType\":1,\"content\":{\"type\":8,\"postType\":2,\"id\":1}}");
        ReuseActivity home = (ReuseActivity) AppHost.start(Device.started().get(1));
        ClubHomeFragment club = (ClubHomeFragment) home.getCurrentFragment();

        // This message carries postType 5 and userId 4, the logged-in user, and must make the open
        // club home add its remove-alert dialog.
        Device.push(MESSAGE, "圈子通知", "你已被移出圈子",
                "{\"pushType\":1,\"content\":{\"type\":8,\"postType\":5,\"id\":1,\"userId\":4}}");

        AlertDialog dialog = (AlertDialog) club.getChildFragmentManager().findFragmentByTag("remove-alert");
        assertNotNull(dialog);
        String shown = AppHost.screenText(dialog.getView());
        assertTrue(shown, shown.contains("您已被移除该圈子") && !shown.contains("null"));
    }

    /** A custom message becomes a local notification; tapping it opens what it points at. */
    @Test
    public void aCustomMessageBecomesANotificationThatOpensItsTarget() {
        Device.launchAs(4);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Earlier notifications are cancelled so that the counts below start from 0.
        manager.cancelAll();
        ClubEvents events = new ClubEvents();
        // The subscriber is unregistered in finally, so a failed assertion cannot leave it on the
        // default EventBus for later tests.
        EventBus.getDefault().register(events);
        try {
            // without extras nothing is shown
            Device.push(MESSAGE, "新帖子", "有人回复了你", null);
            // Waits 2.5 s so that a late notification would have been counted.
            AppHost.waitFor(() -> false, 2500);
            assertEquals(0, shadowOf(manager).getAllNotifications().size());

            Device.push(MESSAGE, "圈子通知", "你已加入视唱练耳提高班",
                    "{\"pushType\":1,\"content\":{\"type\":8,\"postType\":3,\"id\":1}}");
            // Checked straight after push with no further wait, so the join event must be posted
            // within the push's own short pause.
            assertEquals(1, events.joined.size());
            Device.push(MESSAGE, "新帖子", "周乐和发表了新帖子", "{\"pushType\":1,\"content\":{\"type\":1,\"id\":2}}");
            // Two notifications: the join message and the post message each post one, since the
            // count started at 0.
            assertTrue(AppHost.waitFor(() -> shadowOf(manager).getAllNotifications().size() == 2, 5000));
        } finally {
            EventBus.getDefault().unregister(events);
        }
        // If several notifications carry this title, the last one in the list is kept.
        Notification shown = null;
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if ("新帖子".equals(shadowOf(n).getContentTitle().toString())) {
                shown = n;
            }
        }
        assertNotNull(shown);
        assertEquals("周乐和发表了新帖子", shadowOf(shown).getContentText().toString());

        try {
            // Sending the PendingIntent acts as the user's tap; a CanceledException is rethrown as
            // an assertion failure.
            shown.contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        AppHost.waitFor(() -> false, 200);
        List<Intent> started = Device.started();
        // As for an opened push, the tap starts two activities: the main screen and then post 2's
        // screen.
        assertEquals(2, started.size());
        Activity post = AppHost.start(started.get(1));
        Device.assertShows(post, AppHost.server().db().table("posts").get(2).getJSONObject("content").getString("text"));
    }

    /** With another app on top, the push goes through the launcher, which hands it to the main screen. */
    @Test
    public void aPushWhileTheAppIsInTheBackgroundOpensThroughTheLauncher() {
        Device.launchAs(4);
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        // A running task whose top activity is the launcher makes the app look as if it is in the
        // background.
        other.topActivity = new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher");
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        tasks.add(other);
        activityManager().setTasks(tasks);

        Device.push(OPENED, "直播提醒", "今晚的视唱模考直播开始了", "{\"pushType\":1,\"content\":{\"type\":4,\"id\":5}}");

        List<Intent> started = Device.started();
        assertEquals(1, started.size());
        // With the app in the background, only WelcomeActivity is started, carrying the push.
        assertEquals(WelcomeActivity.class.getName(), started.get(0).getComponent().getClassName());
        // The faked tasks are cleared before the relaunch so the app sees itself in front; the
        // cached launch image is deleted for the same reason as in launchAs.
        activityManager().setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
        Cache.getInstance().deleteLaunchImage(RuntimeEnvironment.getApplication());
        // Launching the welcome intent must end on MainActivity, which then starts two screens,
        // the second being live event 5.
        Activity main = AppHost.launch(started.get(0));
        assertTrue(main instanceof MainActivity);
        List<Intent> opened = Device.started();
        assertEquals(2, opened.size());
        Activity live = AppHost.start(opened.get(1));
        assertEquals(LiveNewDetailFragment.class, ((ReuseActivity) live).getCurrentFragment().getClass());
        Device.assertShows(live, AppHost.server().db().table("liveEvents").get(5).getString("title"));
    }

    /** Taps the notification of the push and checks the two activities started: main, then the target. */
    private static void assertOpens(String extras, Class<?> screen, String shows) {
        Device.push(OPENED, "音乐宝", "你有一条新消息", extras);
        List<Intent> started = Device.started();
        // The extras string is the failure message, so a failure names the push that broke.
        assertEquals(extras, 2, started.size());
        assertEquals(MainActivity.class.getName(), started.get(0).getComponent().getClassName());
        Activity target = AppHost.start(started.get(1));
        assertEquals(screen, ((ReuseActivity) target).getCurrentFragment().getClass());
        Device.assertShows(target, shows);
    }

    private static org.robolectric.shadows.ShadowActivityManager activityManager() {
        return shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE));
    }

    public static class ClubEvents {
        final List<JoinedClubEvent> joined = new ArrayList<>();

        @Subscribe
        public void onEvent(JoinedClubEvent event) {
            joined.add(event);
        }
    }
}
