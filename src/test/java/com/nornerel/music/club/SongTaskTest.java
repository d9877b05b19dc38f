/*
 * Robolectric tests that run the club accompaniment task through the screens, reading the database
 * of AppHost.server() to work out expected values and to poll for results the screens cause. The
 * first test records a take as the member, logs in as the creator to leave a text comment from the
 * task detail, then logs the member back in and reopens the training screen to find that comment.
 * The second test seeds a take and a spoken evaluation through the server's endpoints and plays
 * the comment twice. openTaskFromNews is shared by the login phases, and latestPractice and
 * evaluationOf read the rows that the screens write.
 */
package com.nornerel.music.club;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.activities.MainTab;
import com.nornerel.music.data.entity.club.ClubNews;
import com.nornerel.music.data.entity.club.ClubTask;
import com.nornerel.music.fragment.club.ClubNewsFragment;
import com.nornerel.music.fragment.club.audition.ClubAuditionCommentFragment;
import com.nornerel.music.fragment.club.audition.ClubMemberPracticeNotScoredFragment;
import com.nornerel.music.fragment.club.audition.ClubMemberPracticeScoredFragment;
import com.nornerel.music.fragment.club.audition.ClubMemberSongUnTrainingFragment;
import com.nornerel.music.fragment.club.audition.ClubMemberTrainingFragment;
import com.nornerel.music.fragment.club.solfege.ClubTaskDetailFragment;
import com.nornerel.music.host.AppHost;
import com.nornerel.music.view.ListPlayerButton.PlayerState;
import com.nornerel.music.widget.AudioPlayerView;
import com.nornerel.music.widget.PopCommentView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A member sings the song of the club's accompaniment task; the creator comments on the take; the
 * member reads the comment.
 */
@RunWith(RobolectricTestRunner.class)
public class SongTaskTest {

    /**
     * User ids used both for loginAs and to match the "userId" column of stored practices. TEACHER
     * is the user who comments on the take.
     */
    private static final int MEMBER = 4;
    private static final int TEACHER = 1;
    /** Seeded accompaniment task of club 1 (song 1). */
    private static final int TASK = 2;

    /**
     * Every test starts logged out, so the loginAs calls inside a test decide which user the
     * screens act for.
     */
    @Before
    public void setUp() {
        AppHost.server();
        AppHost.loggedOut();
        Screens.deviceAudio();
    }

    /** Opens the task from the news of the user's clubs, as tapping its news row does. */
    private static Activity openTaskFromNews(MainActivity main) {
        // The news fragment's list is read through its adapter. The wait gives the news up to 10 s
        // to load, and its result is not checked.
        ListView news = (ListView) AppHost.waitForFragment(main, ClubNewsFragment.class).getView().findViewById(R.id.yi_list);
        AppHost.waitFor(() -> news.getAdapter() != null && news.getAdapter().getCount() > 0, 10000);
        for (int i = 0; i < news.getAdapter().getCount(); i++) {
            ClubNews item = (ClubNews) news.getAdapter().getItem(i);
            // Type 1 rows carry a ClubTask as JSON in their extras. Only the first row whose task
            // id equals TASK is clicked. If no row matches, nothing is clicked.
            if (item.getType() == 1 && JSON.parseObject(item.getExtras(), ClubTask.class).getId() == TASK) {
                // getView with a null convertView builds a fresh row, and performClick runs that
                // row's own click handler rather than the list's item click.
                news.getAdapter().getView(i, null, news).performClick();
                break;
            }
        }
        // Returns the activity that the tap started.
        return Screens.followStarted();
    }

    @Test
    public void memberSingsTheSongAndTheTeacherCommentsOnIt() {
        Db db = AppHost.server().db();
        // "resources" holds comma-separated ids and the first one is the song. For "1,7" the song
        // is 1.
        int song = Integer.parseInt(db.table("clubTasks").get(TASK).getString("resources").split(",")[0]);

        AppHost.loginAs(MEMBER);
        Activity training = openTaskFromNews(Screens.openTab(MainTab.GROUP));
        // For a member, the news row opens the training screen, not the creator's detail.
        assertTrue(Screens.fragment(training) instanceof ClubMemberTrainingFragment);
        ClubMemberSongUnTrainingFragment untrained = AppHost.waitForFragment(training, ClubMemberSongUnTrainingFragment.class);
        AudioPlayerView accompaniment = (AudioPlayerView) untrained.getView().findViewById(R.id.yi_song_play_view);
        // Recording starts only after the accompaniment player reports it is prepared, which can
        // take up to 20 s.
        assertTrue("accompaniment ready", AppHost.waitFor(accompaniment::isPrepared, 20000));
        View recorder = untrained.getView().findViewById(R.id.yi_song_record_view);
        // Start recording, let 1.5 s pass (the condition is never true, so the wait only lets time
        // run), then submit the recording.
        recorder.findViewById(R.id.yi_record_btn).performClick();
        AppHost.waitFor(() -> false, 1500);
        recorder.findViewById(R.id.yi_record_submit).performClick();
        View preview = untrained.getView().findViewById(R.id.yi_audio_record_preview);
        // Submitting shows a preview, and its save button uploads the take.
        assertTrue("preview", AppHost.waitFor(() -> preview.getVisibility() == View.VISIBLE, 10000));
        preview.findViewById(R.id.yi_record_save).performClick();

        // Polls the database until the uploaded practice row appears. Its id is needed later to
        // find the evaluation.
        AppHost.waitFor(() -> latestPractice(db, song) != null, 15000);
        JSONObject practice = latestPractice(db, song);
        assertNotNull(practice);
        // Once a take exists, the training screen switches to the not-yet-scored fragment.
        assertNotNull(AppHost.waitForFragment(training, ClubMemberPracticeNotScoredFragment.class));

        // the creator comments on the take from the task's detail
        AppHost.loggedOut();
        // Second phase: the same news row, now seen by the creator.
        AppHost.loginAs(TEACHER);
        // Cleared before the next tap so that followStarted refers to the activity the creator's
        // tap starts.
        Screens.forgetStarted();
        Activity detail = openTaskFromNews(Screens.openTab(MainTab.GROUP));
        assertTrue(Screens.fragment(detail) instanceof ClubTaskDetailFragment);
        ClubAuditionCommentFragment commenting = AppHost.waitForFragment(detail, ClubAuditionCommentFragment.class);
        // Waits until the comment fragment lists the member's take, shown by the member's name.
        assertTrue(Screens.waitForText(commenting.getView(), db.user(MEMBER).getString("name")));
        // The nanoTime suffix makes the text unique to this run, so the stored evaluation can only
        // match this comment.
        String comment = "副歌气息不够稳 " + System.nanoTime();
        ((EditText) commenting.getView().findViewById(R.id.widget_cmt_input)).setText(comment);
        commenting.getView().findViewById(R.id.widget_cmt_submit).performClick();
        // The evaluation row is keyed by the practice's id and holds the comment under "text".
        AppHost.waitFor(() -> evaluationOf(db, practice) != null, 10000);
        assertEquals(comment, evaluationOf(db, practice).getString("text"));

        // the member reads the comment on his take
        AppHost.loggedOut();
        AppHost.loginAs(MEMBER);
        // Third phase: the training screen is launched directly, using the creator's detail
        // activity as context. The task row is turned into a ClubTask by a JSON round trip.
        ClubMemberTrainingFragment.launch(detail, JSON.parseObject(JSON.toJSONString(db.table("clubTasks").get(TASK)), ClubTask.class));
        Activity again = Screens.followStarted();
        // With an evaluation stored, the training screen shows the scored fragment, which must
        // show the comment text.
        ClubMemberPracticeScoredFragment scored = AppHost.waitForFragment(again, ClubMemberPracticeScoredFragment.class);
        assertTrue(Screens.waitForText(scored.getView(), comment));
    }

    /** The member plays the creator's spoken comment on his take, and plays it again once it has ended. */
    @Test
    public void memberPlaysTheSpokenCommentTwice() {
        // Takes the song the same way as the first test.
        Db db = AppHost.server().db();
        int song = Integer.parseInt(db.table("clubTasks").get(TASK).getString("resources").split(",")[0]);
        // The same file serves as both the member's take and the spoken evaluation.
        String wav = "/solfege/audio/c4.wav";
        // The practice endpoint's return value is passed straight on as the practiceId of the
        // evaluation.
        Object practice = AppHost.call(MEMBER, "/api/group/task/song/practice", "taskId", TASK, "songId", song, "record", wav, "duration", 1);
        AppHost.call(TEACHER, "/api/group/task/song/evaluate", "practiceId", practice, "record", wav, "duration", 1);

        AppHost.loginAs(MEMBER);
        MainActivity main = Screens.openTab(MainTab.GROUP);
        // Opens the member's training screen without going through the news.
        ClubMemberTrainingFragment.launch(main, JSON.parseObject(JSON.toJSONString(db.table("clubTasks").get(TASK)), ClubTask.class));
        ClubMemberPracticeScoredFragment scored = AppHost.waitForFragment(Screens.followStarted(), ClubMemberPracticeScoredFragment.class);
        PopCommentView comment = (PopCommentView) scored.getView().findViewById(R.id.yi_comment);
        // The second pass checks that the comment can play again after it has stopped.
        for (int play = 1; play <= 2; play++) {
            comment.findViewById(R.id.widget_play_container).performClick();
            // Each tap must move the player to playing and then back to stopped, allowing up to 5
            // s for each state.
            assertTrue("playing " + play, AppHost.waitFor(() -> comment.getState() == PlayerState.STATE_PLAYING, 5000));
            assertTrue("ended " + play, AppHost.waitFor(() -> comment.getState() == PlayerState.STATE_STOP, 5000));
        }
    }

    /**
     * Returns the first element of newest() for this member's practices on TASK's song, or null
     * when none exist yet. This lets the test's wait poll it.
     */
    private static JSONObject latestPractice(Db db, int song) {
        List<JSONObject> list = db.table("clubPractices").newest(p -> p.getIntValue("taskId") == TASK
                && p.getIntValue("userId") == MEMBER && p.getIntValue("resourceId") == song);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Returns the first evaluation whose practiceId equals the practice's id. It stays null until
     * the creator's comment is stored.
     */
    private static JSONObject evaluationOf(Db db, JSONObject practice) {
        return db.table("clubEvaluates").first(e -> e.getIntValue("practiceId") == practice.getIntValue("id"));
    }
}
