/*
 * Drives the live tab, replay, course, lesson and video screens end to end under Robolectric, and
 * checks each user action against rows in the backend replacement's tables. Each test logs in
 * through AppHost or stays a guest, opens screens with the Screens helpers and taps real views. It
 * then polls with AppHost.waitFor until a stored row or the screen text matches. Some polls read a
 * field of a row object fetched earlier (likes, count, previewTime), so they pass only once the
 * backend changes that same object.
 */
package com.nornerel.music.live;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.activities.MainTab;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.ReuseActivityManager;
import com.nornerel.music.data.entity.live.LiveComment;
import com.nornerel.music.fragment.course.CourseHomeFragment;
import com.nornerel.music.fragment.course.LessonDetailFragment;
import com.nornerel.music.fragment.live.LiveNewDetailFragment;
import com.nornerel.music.fragment.video.VideoDetailFragment;
import com.nornerel.music.helper.video.JCVideoPlayerStandard;
import com.nornerel.music.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.List;
import java.util.function.Supplier;

import backend.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest {

    /**
     * User id that most tests log in as; the reminder, comment and preview rows they check are
     * matched on this id.
     */
    private static final int ME = 4;

    /**
     * Runs before each test: server() is called ahead of loggedOut, so every test begins against
     * the backend replacement with no one signed in, and tests that need a user call loginAs
     * themselves.
     */
    @Before
    public void setUp() {
        AppHost.server();
        AppHost.loggedOut();
    }

    /** The live tab lists upcoming events; "remind me" on one is stored for the user and shown. */
    @Test
    public void browseLiveEventsAndSetReminder() {
        AppHost.loginAs(ME);
        MainActivity main = Screens.openTab(MainTab.LIVE);
        // Takes the first event whose status is 0, the upcoming state; the tab must show its
        // title, and its card carries the reminder button.
        JSONObject event = AppHost.server().db().table("liveEvents").first(e -> e.getIntValue("status") == 0);
        String title = event.getString("title");
        assertTrue(Screens.waitForText(main, title));

        // Climbs from the title's TextView to its enclosing event card, so the button and label
        // used below belong to this event and not to a neighbouring card.
        View card = Screens.ancestorWithId(AppHost.findText(main.getWindow().getDecorView(), title), R.id.yi_live_wait_item);
        card.findViewById(R.id.yi_live_subscriber_btn).performClick();

        Db.Table reminders = AppHost.server().db().table("reminders");
        // Waits up to 5000 ms for a reminders row that pairs this user with this event's id; a row
        // for another user or event does not count.
        assertTrue(AppHost.waitFor(() -> reminders.first(r -> r.getIntValue("userId") == ME
                && r.getIntValue("eventId") == event.getIntValue("id")) != null, 5000));
        // The label is read from the same card, after the row has been stored.
        TextView label = (TextView) card.findViewById(R.id.yi_live_subscriber_label);
        assertEquals("已提醒", label.getText().toString());
    }

    /**
     * A replay opened from the live tab shows its state, its comments and its resolution list; a
     * comment written there is stored and listed first.
     */
    @Test
    public void openReplaySeeStateCommentsResolutionsAndComment() {
        AppHost.loginAs(ME);
        MainActivity main = Screens.openTab(MainTab.LIVE);
        JSONObject replay = AppHost.server().db().table("liveEvents").get(1);
        Activity detail = Screens.openReplay(main, replay.getString("title"));
        assertTrue(Screens.fragment(detail) instanceof LiveNewDetailFragment);
        // Uses the newest seeded comment of event 1; scrollToText moves the list one row at a time
        // and fails the test if no row ever shows this text.
        JSONObject seeded = AppHost.server().db().table("liveComments").newest(c -> c.getIntValue("eventId") == 1).get(0);
        assertTrue(Screens.waitForText(detail, "回放"));
        ListView comments = (ListView) detail.findViewById(R.id.yi_video_comment_list_view);
        Screens.scrollToText(comments, seeded.getString("text"));

        LiveNewDetailFragment fragment = Screens.fragment(detail);
        // streamPlays registers the replay's sd file with the shadow media player, and play taps
        // the play button until a watched player reaches STARTED on it; the resolution control is
        // tapped only after that.
        Screens.play(detail, "stream/replay/1/sd.mp4");
        detail.findViewById(R.id.yi_resolution).performClick();
        // The resolution list is a DialogFragment in the fragment's child manager with the tag
        // "resolution"; dialog waits up to 5000 ms for it to be showing.
        DialogFragment resolutions = Screens.dialog(fragment, "resolution");
        String listed = AppHost.screenText(resolutions.getDialog().getWindow().getDecorView());
        // The dialog must list exactly these two entries in this order, each followed by a
        // newline.
        assertEquals("高清\n标清\n", listed);
        resolutions.dismiss();

        // The nanoTime suffix makes the text unique, so the stored-row match below can only hit
        // the comment this run submits.
        String text = "回放看了三遍 " + System.nanoTime();
        detail.findViewById(R.id.yi_video_comment_bar).performClick();
        DialogFragment write = Screens.dialog(fragment, "comment");
        View window = write.getDialog().getWindow().getDecorView();
        ((EditText) window.findViewById(R.id.widget_cmt_input)).setText(text);
        window.findViewById(R.id.widget_cmt_submit).performClick();

        Db.Table stored = AppHost.server().db().table("liveComments");
        // Matches on text, author and event together, and waits up to 5000 ms for the submit to
        // reach the backend.
        assertTrue(AppHost.waitFor(() -> stored.first(c -> text.equals(c.getString("text"))
                && c.getIntValue("userId") == ME && c.getIntValue("eventId") == 1) != null, 5000));
        // When a ListView has header views, getAdapter returns a wrapper whose positions count the
        // headers, so position getHeaderViewsCount() is the first comment row; the new comment
        // must end up there.
        assertTrue(AppHost.waitFor(() -> text.equals(((LiveComment) comments.getAdapter()
                .getItem(comments.getHeaderViewsCount())).getText()), 5000));
    }

    /** An event opened before it starts turns live on the open screen once the host starts it. */
    @Test
    public void upcomingEventTurnsLiveWhileOpen() {
        AppHost.loginAs(ME);
        // A copy of event 3 serves as a template: removing id lets insert give the row a new id,
        // and the nanoTime title keeps it apart from rows left by other runs.
        JSONObject event = new JSONObject(AppHost.server().db().table("liveEvents").get(3));
        event.remove("id");
        event.put("title", "即将开播 " + System.nanoTime());
        // From here on, event is the inserted row, whose new id goes into the intent and the
        // stream path.
        event = AppHost.server().db().table("liveEvents").insert(event);
        Activity detail = Screens.start(LiveNewDetailFragment.getLaunchIntent(RuntimeEnvironment.getApplication(), event.getIntValue("id")));
        assertTrue(Screens.waitForText(detail, "预告"));

        // For example, with a new id of 12 the path is "stream/live/12/sd.flv".
        String stream = "stream/live/" + event.getIntValue("id") + "/sd.flv";
        // Registers the live stream and starts recording media players before the event goes live,
        // so the player the app creates on the switch is watched.
        Screens.streamPlays(detail, stream);
        // The row is changed in place rather than through another insert; the 25000 ms wait below
        // covers more than two poll periods, and it passes only once the screen starts the live
        // stream.
        event.put("pushing", true);
        event.put("status", 1);
        // the status is polled every 10 s
        assertTrue(AppHost.waitFor(() -> Screens.playing(detail, stream), 25000));
    }

    /**
     * Watching a paid replay unpaid counts the preview down; leaving the screen reports the seconds
     * left through the main screen, and the backend keeps them for the next visit.
     */
    @Test
    public void watchTimeIsReported() {
        AppHost.loginAs(ME);
        MainActivity main = Screens.openTab(MainTab.LIVE);
        JSONObject paid = AppHost.server().db().table("liveEvents").get(2);
        Activity detail = Screens.openReplay(main, paid.getString("title"));
        assertTrue(Screens.waitForText(detail, "还可试看5分钟"));
        Screens.play(detail, "stream/replay/2/sd.mp4");

        // The supplier looks up the previews row for this user, kind "live" and target 2 on each
        // call, so later calls see a row that was inserted after it was built.
        Db.Table previews = AppHost.server().db().table("previews");
        Supplier<JSONObject> stored = () -> previews.first(p -> p.getIntValue("userId") == ME
                && "live".equals(p.getString("kind")) && p.getIntValue("targetId") == 2);
        // A previews row must appear within 5000 ms of playback starting; first holds the seconds
        // left at that moment.
        assertTrue(AppHost.waitFor(() -> stored.get() != null, 5000));
        int first = stored.get().getIntValue("previewTime");
        // The condition never holds, so this lets 3000 ms pass while the preview counts down; the
        // false result is ignored.
        AppHost.waitFor(() -> false, 3000);
        // Back finishes the screen; destroy then asserts that it is finishing and runs pause, stop
        // and destroy, and only after that is the lower value checked.
        detail.findViewById(R.id.yi_back).performClick();
        Screens.destroy(detail);

        // Worked bounds: if first is 300, the stored value must fall below 299 and stay above 292,
        // which is the 3 s waited plus slack for timing.
        assertTrue(AppHost.waitFor(() -> stored.get().getIntValue("previewTime") < first - 1, 5000));
        assertTrue(stored.get().getIntValue("previewTime") > first - 8);

        Activity again = Screens.openReplay(main, paid.getString("title"));
        // Reopening reads the kept value, so the minutes shown drop from 5 to 4.
        assertTrue(Screens.waitForText(again, "还可试看4分钟"));
    }

    /** A hot course on the live tab opens its home with teacher and outline; "more" lists every lesson. */
    @Test
    public void openCourseAndItsOutline() {
        // Runs as a guest, since setUp left no one logged in.
        MainActivity main = Screens.openTab(MainTab.LIVE);
        JSONObject course = AppHost.server().db().table("courses").get(1);
        // The lessons of course 1; their count must appear on the course home in front of the
        // lesson-count label.
        List<JSONObject> lessons = AppHost.server().db().table("lessons").find(l -> l.getIntValue("courseId") == 1);
        assertTrue(Screens.waitForText(main, course.getString("title")));
        // tapText climbs from the title's TextView to the nearest view with a click listener and
        // clicks it; followStarted then starts whatever activity the app asked for.
        Screens.tapText(main.getWindow().getDecorView(), course.getString("title"));
        Activity home = Screens.followStarted();
        assertTrue(Screens.fragment(home) instanceof CourseHomeFragment);
        assertTrue(Screens.waitForText(home, lessons.size() + "节课时"));
        String shown = Screens.text(home);
        // The teacher's name comes from the backend user whose id is the course's teacherId.
        assertTrue(shown.contains(AppHost.server().db().user(course.getIntValue("teacherId")).getString("name")));
        assertTrue(shown.contains(lessons.get(0).getString("title")));

        home.findViewById(R.id.yi_course_lesson_more).performClick();
        DialogFragment outline = Screens.dialog(Screens.<CourseHomeFragment>fragment(home), "outline");
        ListView list = (ListView) outline.getDialog().findViewById(R.id.dialog_course_outline_list);
        // Scrolls the outline list to each lesson title in turn, so every lesson of the course
        // must have a row.
        for (JSONObject lesson : lessons) {
            Screens.scrollToText(list, lesson.getString("title"));
        }
    }

    /**
     * A lesson opened from its course's outline plays and shows its comments; a like is counted
     * and a new comment is stored and shown.
     */
    @Test
    public void openLessonCommentAndLike() {
        // A user other than ME, so the like and the comment below are matched on id 5.
        int me = 5;
        AppHost.loginAs(me);
        // Opens course 1 directly through its launch intent instead of through the live tab.
        Activity course = Screens.start(CourseHomeFragment.getLaunchIntent(RuntimeEnvironment.getApplication(), 1));
        JSONObject lesson = AppHost.server().db().table("lessons").get(1);
        assertTrue(Screens.waitForText(course, lesson.getString("title")));
        Screens.tapText(course.getWindow().getDecorView(), lesson.getString("title"));
        Activity detail = Screens.followStarted();
        assertTrue(Screens.fragment(detail) instanceof LessonDetailFragment);
        Db.Table stored = AppHost.server().db().table("lessonComments");
        // The seeded comment that user 1 wrote on lesson 1; the test scrolls to it and likes it.
        JSONObject teacherTip = stored.first(c -> c.getIntValue("lessonId") == 1 && c.getIntValue("userId") == 1);
        // waitForView waits up to 10000 ms, because the list may appear only once the lesson has
        // loaded.
        ListView comments = Screens.waitForView(detail, R.id.yi_lesson_comment_list_view);
        TextView tip = Screens.scrollToText(comments, teacherTip.getString("text"));
        Screens.play(detail, "stream/lesson/1/sd.mp4");

        // The comment row around the tip's text holds that comment's like button.
        View row = Screens.ancestorWithId(tip, R.id.yi_comment);
        row.findViewById(R.id.widget_user_zan).performClick();
        // Reads the likes array of the row fetched before the tap, and passes once it contains
        // this user's id.
        assertTrue(AppHost.waitFor(() -> teacherTip.getJSONArray("likes").contains(me), 5000));

        String text = "第一课的练习做完了 " + System.nanoTime();
        detail.findViewById(R.id.yi_lesson_comment_bar).performClick();
        DialogFragment write = Screens.dialog(Screens.<LessonDetailFragment>fragment(detail), "comment");
        View window = write.getDialog().getWindow().getDecorView();
        ((EditText) window.findViewById(R.id.widget_cmt_input)).setText(text);
        window.findViewById(R.id.widget_cmt_submit).performClick();
        assertTrue(AppHost.waitFor(() -> stored.first(c -> text.equals(c.getString("text"))
                && c.getIntValue("userId") == me && c.getIntValue("lessonId") == 1) != null, 5000));
        Screens.scrollToText(comments, text);
    }

    /**
     * A video link opens the video with its intro, comments and related videos; playing it counts
     * a play, and a comment written there is stored and shown.
     */
    @Test
    public void openVideoAndWriteComment() {
        // Delivers a VIEW intent with the video link to the running main screen through
        // onNewIntent, as the system would for an app that is already open; the main screen must
        // then start the video screen.
        MainActivity main = (MainActivity) AppHost.launch(Screens.launcher());
        ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(main,
                new Intent(Intent.ACTION_VIEW, Uri.parse("YYB://video?id=1")));
        Activity detail = Screens.followStarted();
        assertTrue(Screens.fragment(detail) instanceof VideoDetailFragment);
        Db db = AppHost.server().db();
        JSONObject video = db.table("videos").get(1);
        assertTrue(Screens.waitForText(detail, video.getString("introduction")));
        assertTrue(Screens.text(detail).contains(video.getString("title")));

        // The play count before playback; after the first start it must be exactly one higher.
        int plays = video.getIntValue("count");
        Screens.streamPlays(detail, "video/v1_sd.mp4");
        // The header's first child is the video player, and clicking its thumbnail starts playback
        // of the registered file.
        JCVideoPlayerStandard player = (JCVideoPlayerStandard) ((ViewGroup) detail.findViewById(R.id.yi_live_header)).getChildAt(0);
        player.thumbImageView.performClick();
        assertTrue(AppHost.waitFor(() -> Screens.playing(detail, "video/v1_sd.mp4"), 5000));
        assertTrue(AppHost.waitFor(() -> video.getIntValue("count") == plays + 1, 5000));

        ViewGroup tabs = (ViewGroup) detail.findViewById(R.id.yi_tab_container);
        // The tab at index 2 must list every other video of the same category; the tab at index 1
        // then shows the comments.
        tabs.getChildAt(2).performClick();
        for (JSONObject related : db.table("videos").find(v -> v.getIntValue("id") != 1
                && video.getString("category").equals(v.getString("category")))) {
            assertTrue(Screens.waitForText(detail, related.getString("title")));
        }
        tabs.getChildAt(1).performClick();
        JSONObject seeded = db.table("videoComments").newest(c -> c.getIntValue("videoId") == 1).get(0);
        assertTrue(Screens.waitForText(detail, seeded.getString("text")));

        detail.findViewById(R.id.yi_cmt_text_btn).performClick();
        // The request is peeked, not taken, so followStarted can still start the write screen; the
        // kept request is used at the end to hand back its result.
        ShadowActivity.IntentForResult request = shadowOf(detail).peekNextStartedActivityForResult();
        Activity write = Screens.followStarted();
        ViewGroup box = (ViewGroup) write.findViewById(R.id.yi_bg).getParent();
        // The input widget is taken as the last child of the parent of yi_bg.
        View input = box.getChildAt(box.getChildCount() - 1);
        String text = "打拍子有用 " + System.nanoTime();
        ((EditText) input.findViewById(R.id.widget_cmt_input)).setText(text);
        input.findViewById(R.id.widget_cmt_submit).performClick();
        // Submitting must finish the write screen within 5000 ms; only then is the stored row
        // looked up, by its unique text, and checked for video 1.
        assertTrue(AppHost.waitFor(write::isFinishing, 5000));
        JSONObject stored = db.table("videoComments").first(c -> text.equals(c.getString("text")));
        assertNotNull(stored);
        assertEquals(1, stored.getIntValue("videoId"));

        // The write screen's result is handed to the detail screen by hand, under the original
        // request, and the new comment must then show there.
        shadowOf(detail).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(write).getResultIntent());
        assertTrue(Screens.waitForText(detail, text));
    }

    /** Leaving a video while it buffers pauses it: it does not play on behind the app once the data has come. */
    @Test
    public void leavingAVideoWhileItBuffersPausesIt() {
        Activity main = AppHost.launch(Screens.launcher());
        // the video screen is single: one an earlier test left open is gone
        ReuseActivityManager.getInstance().remove(new FragmentParameter(VideoDetailFragment.class));
        Activity detail = Screens.start(VideoDetailFragment.getLaunchIntent(main, 1));
        // the video's own play count shows once its details have come
        assertTrue(Screens.waitForText(detail, AppHost.server().db().table("videos").get(1).getIntValue("count") + " 次播放"));
        // Registers the file and starts recording players only after the details are shown.
        Screens.streamPlays(detail, "video/v1_sd.mp4");
        JCVideoPlayerStandard player = (JCVideoPlayerStandard) ((ViewGroup) detail.findViewById(R.id.yi_live_header)).getChildAt(0);
        player.thumbImageView.performClick();
        assertTrue(AppHost.waitFor(() -> Screens.playing(detail, "video/v1_sd.mp4"), 5000));

        // Calls the player's info callback directly: buffering starts, the screen pauses, then
        // buffering ends, which is the order when data arrives after the user has left.
        player.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(detail);
        player.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        // Once buffering has ended, no watched player may be in STARTED on the file.
        assertFalse(Screens.playing(detail, "video/v1_sd.mp4"));
        // Finished so that later tests do not find this screen still open.
        detail.finish();
    }
}
