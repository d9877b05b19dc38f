/*
 * Robolectric test of a solfege task round trip on seeded task 1 of club 1, with a simulated
 * microphone and WAV player set up before each run. The member opens the task from the club news,
 * records a take of its first track and saves it. The creator then opens the task from his club's
 * task list, sets every star bar on the score panel to four, comments and submits. Last, the
 * member opens the task again and sees the score and comment, and a star changed on the shown
 * evaluation must stay in its score item. Each step is checked against the practice and evaluation
 * rows of the server's database.
 */
package com.nornerel.music.club;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.activities.MainTab;
import com.nornerel.music.data.entity.club.ClubNews;
import com.nornerel.music.data.entity.club.ClubTask;
import com.nornerel.music.fragment.club.ClubNewsFragment;
import com.nornerel.music.fragment.club.TeacherOwnFragment;
import com.nornerel.music.fragment.club.UserClubTaskListFragment;
import com.nornerel.music.fragment.club.solfege.ClubActionTaskDetailFragment;
import com.nornerel.music.fragment.club.solfege.ClubMemberTrackTrainingFragment;
import com.nornerel.music.fragment.club.solfege.ClubMemberTrackUnTrainingFragment;
import com.nornerel.music.fragment.club.solfege.ClubMemberTrainedScoredFragment;
import com.nornerel.music.widget.score.ScorePanelBannerView;
import com.nornerel.music.fragment.club.solfege.ClubMemberTrainingNotScoredFragment;
import com.nornerel.music.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A member sings the first track of the club's solfege task; the creator scores the take; the
 * member sees the score.
 */
@RunWith(RobolectricTestRunner.class)
public class SolfegeTaskTest {

    private static final int MEMBER = 4;
    private static final int TEACHER = 1;
    /** Seeded solfege task of club 1 (tracks 1 and 2). */
    private static final int TASK = 1;

    @Before
    public void setUp() {
        AppHost.server();
        AppHost.loggedOut();
        // The simulated microphone sends a steady tone at real-time pace, so a take records as
        // many seconds as the test waits.
        Screens.deviceAudio();
    }

    @Test
    public void memberSingsATrackAndTheTeacherScoresIt() {
        Db db = AppHost.server().db();
        JSONObject task = db.table("clubTasks").get(TASK);
        // The first id in the comma list of resources is the track sung: "1,2" gives 1.
        int track = Integer.parseInt(task.getString("resources").split(",")[0]);

        // the member opens the task from his club news and sings the first track
        AppHost.loginAs(MEMBER);
        MainActivity main = Screens.openTab(MainTab.GROUP);
        ClubNewsFragment news = AppHost.waitForFragment(main, ClubNewsFragment.class);
        ListView newsList = (ListView) news.getView().findViewById(R.id.yi_list);
        AppHost.waitFor(() -> newsList.getAdapter() != null && newsList.getAdapter().getCount() > 0, 10000);
        // The news row wanted has type 1 and extras that parse to a ClubTask with id TASK; only
        // the first such row is tapped.
        for (int i = 0; i < newsList.getAdapter().getCount(); i++) {
            ClubNews item = (ClubNews) newsList.getAdapter().getItem(i);
            if (item.getType() == 1 && JSON.parseObject(item.getExtras(), ClubTask.class).getId() == TASK) {
                newsList.getAdapter().getView(i, null, newsList).performClick();
                break;
            }
        }
        Activity training = Screens.followStarted();
        assertTrue(Screens.fragment(training) instanceof ClubMemberTrackTrainingFragment);
        ClubMemberTrackUnTrainingFragment untrained = AppHost.waitForFragment(training, ClubMemberTrackUnTrainingFragment.class);
        View recorder = untrained.getView().findViewById(R.id.yi_audio_record);
        recorder.findViewById(R.id.yi_record_btn).performClick();
        // The condition never holds, so this records for about 1.5 s before the take is submitted.
        AppHost.waitFor(() -> false, 1500);
        recorder.findViewById(R.id.yi_record_submit).performClick();
        View preview = untrained.getView().findViewById(R.id.yi_audio_record_preview);
        // Submitting shows the preview, and its save button stores the take.
        assertTrue("preview", AppHost.waitFor(() -> preview.getVisibility() == View.VISIBLE, 10000));
        preview.findViewById(R.id.yi_record_save).performClick();

        // The upload may take a while, so the wait for the practice row runs up to 15 s.
        AppHost.waitFor(() -> latestPractice(db, track) != null, 15000);
        JSONObject practice = latestPractice(db, track);
        assertNotNull(practice);
        // About 1.5 s of recording has to give a duration of at least 1.
        assertTrue(practice.getIntValue("duration") >= 1);
        assertTrue(AppHost.waitForFragment(training, ClubMemberTrainingNotScoredFragment.class) != null);
        assertTrue(Screens.waitForText(training, "已练习"));

        // the creator opens the task from his club's task list and scores the take
        AppHost.loggedOut();
        AppHost.loginAs(TEACHER);
        // Activity starts left over from the member's session are dropped before the creator's
        // steps.
        Screens.forgetStarted();
        main = Screens.openTab(MainTab.GROUP);
        main.findViewById(R.id.yi_tab_container).findViewWithTag("2").performClick();
        TeacherOwnFragment own = AppHost.waitForFragment(main, TeacherOwnFragment.class);
        ListView ownList = (ListView) own.getView().findViewById(R.id.yi_list);
        assertTrue(Screens.waitForRow(ownList, db.table("clubs").get(task.getIntValue("groupId")).getString("name")));
        // Row 0 is tapped, assuming the task's club is the teacher's first own club; its task
        // button starts the club home.
        ownList.getAdapter().getView(0, null, ownList).findViewById(R.id.yi_group_task).performClick();
        Activity home = Screens.followStarted();
        ListView tasks = (ListView) AppHost.waitForFragment(home, UserClubTaskListFragment.class).getView().findViewById(R.id.yi_list);
        AppHost.waitFor(() -> tasks.getAdapter() != null && tasks.getAdapter().getCount() > 0, 10000);
        // The task's row is matched by id, not by position; the loop does not stop at a match.
        for (int i = 0; i < tasks.getAdapter().getCount(); i++) {
            if (((ClubTask) tasks.getAdapter().getItem(i)).getId() == TASK) {
                tasks.getAdapter().getView(i, null, tasks).findViewById(R.id.yi_item_container).performClick();
            }
        }
        Activity detail = Screens.followStarted();
        ClubActionTaskDetailFragment scoring = AppHost.waitForFragment(detail, ClubActionTaskDetailFragment.class);
        String memberName = db.user(MEMBER).getString("name");
        assertTrue(Screens.waitForText(scoring.getView(), memberName));
        // The detail page shows the current track over the number of tracks, such as "1/2" for
        // resources "1,2".
        assertTrue(Screens.text(detail).contains("1/" + task.getString("resources").split(",").length));

        List<RatingBar> stars = new ArrayList<>();
        // collect walks the whole panel, so every star bar in it is set, whatever the number of
        // items.
        collect(scoring.getView().findViewById(R.id.widget_score_panel), RatingBar.class, stars);
        assertTrue(stars.size() > 0);
        for (RatingBar bar : stars) {
            // four stars each, as a person sets them (from the user, so the panel takes the score)
            while (bar.getRating() < 4) {
                // Key presses change the rating as a user's input, so the panel records the score;
                // each press raises it by the bar's key step until it reaches 4.
                bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            }
        }
        String comment = "第二小节音准偏低 " + System.nanoTime();
        ((EditText) scoring.getView().findViewById(R.id.widget_cmt_input)).setText(comment);
        scoring.getView().findViewById(R.id.widget_cmt_submit).performClick();

        AppHost.waitFor(() -> evaluationOf(db, practice) != null, 10000);
        JSONObject evaluate = evaluationOf(db, practice);
        assertNotNull(evaluate);
        // With every bar at four stars, the expected total is 80.
        assertEquals(80, evaluate.getIntValue("totalScore"));
        assertEquals(comment, evaluate.getString("text"));
        // The expected detail has one "4" per bar, joined by commas: 3 bars give 3*2-1 = 5
        // characters, "4,4,4". The fixed string covers at most four bars.
        assertEquals("4,4,4,4".substring(0, stars.size() * 2 - 1), evaluate.getString("scoreDetail"));
        assertTrue(Screens.waitForText(scoring.getView(), comment));

        // the member sees the score of his take
        AppHost.loggedOut();
        AppHost.loginAs(MEMBER);
        // The task row goes through a JSON round trip into a ClubTask, and the member's training
        // page is launched from the detail activity.
        ClubMemberTrackTrainingFragment.launch(detail, JSON.parseObject(JSON.toJSONString(task), ClubTask.class));
        Activity again = Screens.followStarted();
        ClubMemberTrainedScoredFragment scored = AppHost.waitForFragment(again, ClubMemberTrainedScoredFragment.class);
        assertTrue(Screens.waitForText(scored.getView(), comment));
        assertTrue(Screens.waitForText(again, "已评价"));
        // The total score 80 must be shown to the member too.
        assertTrue(Screens.text(again).contains("80"));

        // a star the member drags on the shown evaluation stays in its item
        ScorePanelBannerView banner = scored.getView().findViewById(R.id.yi_score);
        List<RatingBar> shown = new ArrayList<>();
        collect(banner, RatingBar.class, shown);
        // One left key press lowers the first shown bar by one step.
        shown.get(0).onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        // The first score item must hold exactly the bar's new rating, with a delta of 0.
        assertEquals(shown.get(0).getRating(), banner.getScoreItems().get(0).getScore(), 0f);
    }

    private static JSONObject latestPractice(Db db, int track) {
        // newest returns the member's takes of this task and track newest first; an empty list
        // gives null, so the waits can poll on it.
        List<JSONObject> list = db.table("clubPractices").newest(p -> p.getIntValue("taskId") == TASK
                && p.getIntValue("userId") == MEMBER && p.getIntValue("resourceId") == track);
        return list.isEmpty() ? null : list.get(0);
    }

    private static JSONObject evaluationOf(Db db, JSONObject practice) {
        // The evaluation is tied to the take by the practice's id; null until the creator submits.
        return db.table("clubEvaluates").first(e -> e.getIntValue("practiceId") == practice.getIntValue("id"));
    }

    /**
     * The search goes depth first and adds a view before its children, so the bars are collected
     * in layout order.
     */
    private static <T extends View> void collect(View view, Class<T> clz, List<T> out) {
        if (clz.isInstance(view)) {
            out.add(clz.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), clz, out);
            }
        }
    }
}
