/*
 * Checks the rules around paid content on live events and lessons: the preview counts down and
 * then locks, a large report does not lengthen a preview, guests are refused or sent to login, and
 * a live stream starts on the state poll. Tests seed the backend's previews table directly, open
 * screens through their launch intents with Screens.start, and then poll both the screen and the
 * seeded row.
 */
package com.nornerel.music.live;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.activities.MainTab;
import com.nornerel.music.activities.common.RegActivity;
import com.nornerel.music.fragment.course.CourseHomeFragment;
import com.nornerel.music.fragment.course.LessonDetailFragment;
import com.nornerel.music.fragment.live.LiveNewDetailFragment;
import com.nornerel.music.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LiveRulesTest {

    /**
     * Every test starts as a guest; those that need a user log in through threeSecondsLeft or
     * loginAs.
     */
    @Before
    public void setUp() {
        AppHost.server();
        AppHost.loggedOut();
    }

    /**
     * Opens the live detail screen for an event id directly, without going through the live tab.
     */
    private static Activity openEvent(int eventId) {
        return Screens.start(LiveNewDetailFragment.getLaunchIntent(RuntimeEnvironment.getApplication(), eventId));
    }

    /** Logs the user in with 3 preview seconds left of the item, as the backend keeps them. */
    private static JSONObject threeSecondsLeft(int me, String kind, int targetId) {
        AppHost.loginAs(me);
        // The row is keyed by user, kind ("live" or "lesson") and target id, the same fields that
        // other tests use to query previews.
        JSONObject left = new JSONObject();
        left.put("userId", me);
        left.put("kind", kind);
        left.put("targetId", targetId);
        left.put("previewTime", 3);
        // Returns the inserted row; callers poll its previewTime for the 0 that the app reports.
        return AppHost.server().db().table("previews").insert(left);
    }

    /** An unpaid viewer's preview counts down while playing; at 0 the player locks and 0 is reported. */
    @Test
    public void previewRunsOutThenThePaidReplayLocks() {
        // User 3 gets 3 s left on event 2.
        JSONObject stored = threeSecondsLeft(3, "live", 2);

        Activity detail = openEvent(2);
        assertTrue(Screens.waitForText(detail, "还可试看3秒，¥9.90"));
        Screens.play(detail, "stream/replay/2/sd.mp4");
        // After about 3 s of playback the preview must end, show the end-of-preview message, and
        // still show the price.
        assertTrue(Screens.waitForText(detail, "试看结束，请付费继续观看"));
        assertTrue(Screens.text(detail).contains("¥9.90"));
        // Once locked, the player's surface container is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.yi_live_surface_container).getVisibility());
        assertTrue(AppHost.waitFor(() -> stored.getIntValue("previewTime") == 0, 5000));
    }

    /** An unpaid lesson's preview counts down from its first frame; at 0 the lesson locks and 0 is reported. */
    @Test
    public void lessonPreviewRunsOutThenTheLessonLocks() {
        // User 4 gets 3 s left on lesson 2.
        JSONObject stored = threeSecondsLeft(4, "lesson", 2);

        Activity detail = Screens.start(LessonDetailFragment.getLaunchIntent(RuntimeEnvironment.getApplication(), 2));
        assertTrue(Screens.waitForText(detail, "还可试看3秒，¥99.00"));
        Screens.play(detail, "stream/lesson/2/sd.mp4");
        // Waits up to 10000 ms, long enough for the 3 s preview and the lock to follow, for the
        // pay holder to show while the lesson surface is gone.
        assertTrue(AppHost.waitFor(() -> detail.findViewById(R.id.yi_pay_holder).getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, detail.findViewById(R.id.yi_course_surface_container).getVisibility());
        assertTrue(AppHost.waitFor(() -> stored.getIntValue("previewTime") == 0, 5000));
    }

    /** A viewer's first watch-time report larger than the preview does not lengthen it. */
    @Test
    public void aFirstReportDoesNotRaiseThePreview() {
        int me = 5;
        AppHost.loginAs(me);
        // Reports 100000 seconds on event 2 before user 5 has any previews row; the screen must
        // still offer the 5 minute preview, so the large value is not taken.
        AppHost.call(me, "/api/live/event/playing", "id", 2, "previewTime", 100000);
        Activity detail = openEvent(2);
        assertTrue(Screens.waitForText(detail, "还可试看5分钟，¥9.90"));
    }

    /** A guest gets no stream of paid content: the backend refuses it and the screen says why. */
    @Test
    public void guestIsRefusedThePaidStream() {
        Activity detail = openEvent(2);
        // The guest opens the paid event, and within 10000 ms the latest dialog must carry the
        // refusal message.
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && AppHost.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请登录后观看"), 10000));
    }

    /** A live event whose stream is up plays its live stream once the state poll says so. */
    @Test
    public void liveEventPlaysItsStream() {
        JSONObject live = AppHost.server().db().table("liveEvents").get(5);
        Activity detail = openEvent(5);
        // Only players created after this call are recorded, because streamPlays clears the list
        // and sets a new create listener.
        Screens.streamPlays(detail, "stream/live/5/sd.flv");
        assertTrue(Screens.waitForText(detail, live.getIntValue("viewCount") + "人参与"));
        assertTrue(Screens.text(detail).contains("直播"));
        // Waits up to 10000 ms for the state poll to start the live stream.
        assertTrue(AppHost.waitFor(() -> Screens.playing(detail, "stream/live/5/sd.flv"), 10000));
    }

    /** A guest's "remind me" and a guest's lesson tap open the login screen; nothing is stored. */
    @Test
    public void guestsAreSentToLogin() {
        MainActivity main = Screens.openTab(MainTab.LIVE);
        JSONObject event = AppHost.server().db().table("liveEvents").get(3);
        assertTrue(Screens.waitForText(main, event.getString("title")));
        View card = Screens.ancestorWithId(AppHost.findText(main.getWindow().getDecorView(), event.getString("title")), R.id.yi_live_wait_item);
        Db.Table reminders = AppHost.server().db().table("reminders");
        // Counts the reminders before the tap, so any new row shows up as a change in size.
        int before = reminders.all().size();
        card.findViewById(R.id.yi_live_subscriber_btn).performClick();
        // The tap must start the login activity instead of storing a reminder.
        Intent login = Screens.nextStarted();
        assertEquals(RegActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("提醒我", ((TextView) card.findViewById(R.id.yi_live_subscriber_label)).getText().toString());
        // A 500 ms pause whose result is ignored, giving any request the tap sent time to land
        // before the count is compared.
        AppHost.waitFor(() -> false, 500);
        assertEquals(before, reminders.all().size());

        Activity course = Screens.start(CourseHomeFragment.getLaunchIntent(RuntimeEnvironment.getApplication(), 1));
        // Takes the title of lesson 2, shown on course 1's home.
        String lesson = AppHost.server().db().table("lessons").get(2).getString("title");
        assertTrue(Screens.waitForText(course, lesson));
        Screens.tapText(course.getWindow().getDecorView(), lesson);
        login = Screens.nextStarted();
        assertEquals(RegActivity.class.getName(), login.getComponent().getClassName());
        // The login intent carries the lesson login type and a non-empty args bundle.
        assertEquals(RegActivity.TYPE_LOGIN_LESSON, login.getIntExtra(RegActivity.TYPE_LOGIN, 0));
        assertFalse(login.getBundleExtra(RegActivity.TYPE_ARGS).isEmpty());
    }
}
