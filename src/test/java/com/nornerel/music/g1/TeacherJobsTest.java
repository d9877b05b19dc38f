/*
 * Exercises the teacher-side screens under Robolectric against an in-process backend whose tables
 * the tests read and write through db(). Each test starts from setUp's session as teacher 1, seeds
 * rows such as takes, comments and users straight into the tables, starts a screen with
 * AppHost.start, and polls with waitText or waitFor until the network-backed views settle.
 * Assertions are then checked against the same tables, so expected counts and names come from the
 * data rather than fixed numbers. waiting() recomputes the expected pending count, and next()
 * catches the activity a click asked for so the test can start it itself.
 */
package com.nornerel.music.g1;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.R;
import com.nornerel.music.activities.student.MainActivity;
import com.nornerel.music.activities.student.UserCenterActivity;
import com.nornerel.music.activities.teacher.AccompanyHistoryActivity;
import com.nornerel.music.activities.teacher.MessageListActivity;
import com.nornerel.music.activities.teacher.SolfegeCommentActivity;
import com.nornerel.music.activities.teacher.SolfegeHistoryActivity;
import com.nornerel.music.activities.teacher.TeacherAccompanyActivity;
import com.nornerel.music.activities.teacher.TeacherMainActivity;
import com.nornerel.music.activities.teacher.TeacherPersonalActivity;
import com.nornerel.music.host.AppHost;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.network.ResponseEntity;
import com.nornerel.music.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.nornerel.music.g1.G1Screens.db;
import static com.nornerel.music.g1.G1Screens.intent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older teacher screens: takes waiting, scoring and commenting them, the history, the teacher's own page. */
@RunWith(RobolectricTestRunner.class)
public class TeacherJobsTest {

    /**
     * Serves as the logged-in user id, as the teacherId of every comment the tests store, and in
     * the switch test also as the student-side id.
     */
    private static final int TEACHER = 1;

    @Before
    public void setUp() {
        // Calls run in this order so the backend exists before the session is reset and the
        // teacher's login is made.
        AppHost.server();
        AppHost.loggedOut();
        AppHost.loginAs(TEACHER);
    }

    /**
     * Counts the rows of g1<kind>Practices that no row of g1<kind>Comments points to through
     * practiceId, with kind "Solfege" or "Accompany". For example, three takes with one commented
     * give 2. This mirrors the number the main screen shows after "待评价：".
     */
    private static int waiting(String kind) {
        return db().table("g1" + kind + "Practices").count(p -> db().table("g1" + kind + "Comments")
                .first(c -> c.getIntValue("practiceId") == p.getIntValue("id")) == null);
    }

    private static Intent next() {
        // Robolectric only records started intents on the shadow application, so this polls up to
        // 10 s for one to appear. getNextStartedActivity then removes it, unlike peek, so a later
        // call sees the following intent. waitFor's result is ignored, and assertNotNull fails the
        // test if nothing was started.
        AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @Test
    public void mainScreenCountsTheTakesWaiting() {
        // The added take raises the accompaniment count, but both expected texts are recomputed
        // from the tables, so the test holds whatever the seed data holds.
        G1Screens.take("g1AccompanyPractices", 5, "songId", 1);
        Activity main = AppHost.start(intent(TeacherMainActivity.class));
        assertTrue(G1Screens.waitText(main, R.id.txt_solfegeNum, "待评价：" + waiting("Solfege")));
        assertTrue(G1Screens.waitText(main, R.id.txt_accompanyNum, "待评价：" + waiting("Accompany")));
    }

    @Test
    public void teacherScoresTheOldestSolfegeTake() {
        JSONObject take = G1Screens.take("g1SolfegePractices", 4, "trackId", 3);
        Activity main = AppHost.start(intent(TeacherMainActivity.class));
        // The count text ends in "：0" until the server's answer arrives, so the click waits until
        // the count has loaded.
        AppHost.waitFor(() -> !G1Screens.text(main, R.id.txt_solfegeNum).endsWith("：0"), 10000);
        main.findViewById(R.id.txt_solfegeNum).performClick();
        Activity screen = AppHost.start(next());
        assertTrue(screen instanceof SolfegeCommentActivity);

        // The first uncommented row is the take the screen is expected to show. The student's name
        // is looked up through that row's userId.
        JSONObject oldest = db().table("g1SolfegePractices").first(p -> db().table("g1SolfegeComments")
                .first(c -> c.getIntValue("practiceId") == p.getIntValue("id")) == null);
        String student = db().user(oldest.getIntValue("userId")).getString("name");
        assertTrue(G1Screens.waitText(screen, R.id.userName, student));
        assertEquals("完整流畅", G1Screens.text(screen, R.id.tv_affluent_complete));

        ((RatingBar) screen.findViewById(R.id.rb_affluent_complete)).setRating(4);
        ((RatingBar) screen.findViewById(R.id.rb_jiezougan)).setRating(5);
        ((EditText) screen.findViewById(R.id.et_comment_content)).setText("节奏稳定");
        // The expected scores string has six comma-separated positions. Only the first and third
        // come from the two rating bars, 4 and 5, and the rest stay 0, giving "4,0,5,0,0,0".
        screen.findViewById(R.id.btn_commit).performClick();
        AppHost.waitFor(() -> db().table("g1SolfegeComments").first(c -> c.getIntValue("practiceId") == oldest.getIntValue("id")) != null, 10000);
        JSONObject stored = db().table("g1SolfegeComments").first(c -> c.getIntValue("practiceId") == oldest.getIntValue("id"));
        assertEquals("4,0,5,0,0,0", stored.getString("scores"));
        assertEquals("节奏稳定", stored.getString("content"));
        assertEquals(TEACHER, stored.getIntValue("teacherId"));
        // The take added above is the one scored or a later one, so the test does not require its
        // own take to be shown first.
        assertTrue(take.getIntValue("id") >= oldest.getIntValue("id"));
    }

    @Test
    public void historyListsTheTeachersSolfegeComments() {
        JSONObject take = G1Screens.take("g1SolfegePractices", 5, "trackId", 2);
        // The comment is stored directly rather than through the screen. Its time's month and day
        // appear in the history row as "04-02".
        commentSolfege(take, "5,5,5,5,5,5", "2024-04-02 09:00:00");

        Activity history = AppHost.start(intent(SolfegeHistoryActivity.class));
        ListView list = (ListView) history.findViewById(R.id.lv_history);
        // The expected row count includes every comment by this teacher, the seeded ones too, not
        // only the one just added.
        int mine = db().table("g1SolfegeComments").count(c -> c.getIntValue("teacherId") == TEACHER);
        assertTrue(G1Screens.waitRows(list, mine));
        String rows = G1Screens.rows(list);
        // A history row joins the month-day, the student's name and the track title. Passing rows
        // as the message prints the whole list when the check fails.
        assertTrue(rows, rows.contains("04-02 李想 视唱教程第一册"));
    }

    @Test
    public void historyListsATakeOfAStudentWithoutAvatar() {
        // The new student has a mobile, name and roleId but no avatar field, so the history must
        // build a row for a user lacking one.
        JSONObject student = new JSONObject();
        student.put("mobile", "13800000009");
        student.put("name", "赵新");
        student.put("roleId", 1);
        int id = db().table("users").insert(student).getIntValue("id");
        JSONObject take = G1Screens.take("g1SolfegePractices", id, "trackId", 1);
        commentSolfege(take, "4,4,4,4,4,4", "2024-04-03 09:00:00");

        Activity history = AppHost.start(intent(SolfegeHistoryActivity.class));
        ListView list = (ListView) history.findViewById(R.id.lv_history);
        assertTrue(G1Screens.waitRows(list, db().table("g1SolfegeComments").count(c -> c.getIntValue("teacherId") == TEACHER)));
        String rows = G1Screens.rows(list);
        assertTrue(rows, rows.contains("04-03 赵新 视唱教程第一册"));
    }

    /** The teacher's stored comment on a solfege take. */
    private static void commentSolfege(JSONObject take, String scores, String time) {
        // Inserts straight into g1SolfegeComments with type "1" and fixed content. Only the scores
        // and the time differ between callers.
        JSONObject comment = new JSONObject();
        comment.put("practiceId", take.getIntValue("id"));
        comment.put("teacherId", TEACHER);
        comment.put("type", "1");
        comment.put("content", "好");
        comment.put("scores", scores);
        comment.put("time", time);
        db().table("g1SolfegeComments").insert(comment);
    }

    @Test
    public void teacherCommentsAnAccompanimentTake() {
        G1Screens.take("g1AccompanyPractices", 4, "songId", 2);
        Activity screen = AppHost.start(intent(TeacherAccompanyActivity.class));
        // Waiting takes are taken in table order. Element 0 is the one the screen shows first, and
        // tv_index reads "1/" followed by how many wait.
        List<JSONObject> waiting = db().table("g1AccompanyPractices").find(p -> db().table("g1AccompanyComments")
                .first(c -> c.getIntValue("practiceId") == p.getIntValue("id")) == null);
        JSONObject oldest = waiting.get(0);
        String title = db().table("g1Songs").get(oldest.getIntValue("songId")).getString("title");
        assertTrue(G1Screens.waitText(screen, R.id.tv_track_info, title));
        assertEquals("1/" + waiting.size(), G1Screens.text(screen, R.id.tv_index));

        ((EditText) screen.findViewById(R.id.et_comment_content)).setText("气息再稳一些");
        screen.findViewById(R.id.btn_commit).performClick();
        assertTrue(AppHost.waitFor(() -> db().table("g1AccompanyComments")
                .first(c -> c.getIntValue("practiceId") == oldest.getIntValue("id")) != null, 10000));
        assertEquals("气息再稳一些", db().table("g1AccompanyComments")
                .first(c -> c.getIntValue("practiceId") == oldest.getIntValue("id")).getString("content"));

        // After the commit, the accompaniment history must list every comment by this teacher.
        Activity history = AppHost.start(intent(AccompanyHistoryActivity.class));
        ListView list = (ListView) history.findViewById(R.id.lv_history);
        assertTrue(G1Screens.waitRows(list, db().table("g1AccompanyComments").count(c -> c.getIntValue("teacherId") == TEACHER)));
        String rows = G1Screens.rows(list);
        // The first history row must end with the commented take's student name and song title, so
        // the newest comment heads the list.
        assertTrue(rows, rows.split("\n")[0].trim().endsWith(db().user(oldest.getIntValue("userId")).getString("name") + " " + title));
    }

    @Test
    public void teacherCommentsAccompanimentTakesOfSongsWithLyrics() {
        // each song with its own lyric file, as the backend serves the training songs' lyrics
        for (JSONObject song : db().table("g1Songs").all()) {
            // Each song gets a lyric address on the test server built from its id, for example
            // song 2 gives <base>/files/song/lyric/2.lrc.
            song.put("lyric", AppHost.server().getBaseUrl() + "/files/song/lyric/" + song.getIntValue("id") + ".lrc");
        }
        // Two takes are added so that at least one still waits after the first is committed.
        G1Screens.take("g1AccompanyPractices", 4, "songId", 1);
        G1Screens.take("g1AccompanyPractices", 5, "songId", 2);
        Activity screen = AppHost.start(intent(TeacherAccompanyActivity.class));
        List<JSONObject> waiting = db().table("g1AccompanyPractices").find(p -> db().table("g1AccompanyComments")
                .first(c -> c.getIntValue("practiceId") == p.getIntValue("id")) == null);
        assertTrue(G1Screens.waitText(screen, R.id.tv_index, "1/" + waiting.size()));

        ((EditText) screen.findViewById(R.id.et_comment_content)).setText("音准不错");
        screen.findViewById(R.id.btn_commit).performClick();
        // the next take comes with the lyric of its own song
        assertTrue(G1Screens.waitText(screen, R.id.tv_index, "1/" + (waiting.size() - 1)));
        // The condition never holds, so this simply lets about 1 s of background work run; the
        // false result is ignored.
        AppHost.waitFor(() -> false, 1000);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // A success toast, together with a screen that stays open, means the commit moved on to
        // the next take instead of closing.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aFailedDownloadClosesTheLoadingDialogAndTellsTheTeacher() {
        // The oldest waiting take's recordFile is pointed at a path the server does not serve, so
        // its download fails.
        G1Screens.take("g1AccompanyPractices", 4, "songId", 2);
        // the recording of the take shown (the oldest waiting) is gone from the server
        db().table("g1AccompanyPractices").first(p -> db().table("g1AccompanyComments")
                .first(c -> c.getIntValue("practiceId") == p.getIntValue("id")) == null)
                .put("recordFile", AppHost.server().getBaseUrl() + "/files/audio/train/gone.wav");
        AppHost.start(intent(TeacherAccompanyActivity.class));
        // The latest dialog right after start is the loading one. Keeping the reference lets the
        // test wait for its dismissal and then read the alert's failure message.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.waitFor(() -> !loading.isShowing(), 10000));
        assertEquals("文件下载失败, 请稍后重试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void noTakeWaitingClosesTheLoadingDialog() {
        // another teacher has commented every take, so the server refuses the request
        for (JSONObject take : db().table("g1AccompanyPractices").find(p -> db().table("g1AccompanyComments")
                .first(c -> c.getIntValue("practiceId") == p.getIntValue("id")) == null)) {
            JSONObject comment = new JSONObject();
            comment.put("practiceId", take.getIntValue("id"));
            // Teacher 2 is not the logged-in teacher. After the loop no accompaniment take waits,
            // for any teacher.
            comment.put("teacherId", 2);
            db().table("g1AccompanyComments").insert(comment);
        }
        AppHost.start(intent(TeacherAccompanyActivity.class));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.waitFor(() -> !loading.isShowing(), 10000));
        // The screen must close its loading dialog and report the empty queue with a toast.
        assertEquals("没有待评价的伴奏练习", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void personalPageShowsTheTeacherAndOpensTheMessages() {
        Activity personal = AppHost.start(intent(TeacherPersonalActivity.class));
        JSONObject me = db().user(TEACHER);
        // The name and phone shown must match the teacher's own user row.
        assertTrue(G1Screens.waitText(personal, R.id.tv_user_name, me.getString("name")));
        assertEquals(me.getString("mobile"), G1Screens.text(personal, R.id.tv_phone_num));

        personal.findViewById(R.id.rl_message_list).performClick();
        Activity messages = AppHost.start(next());
        assertTrue(messages instanceof MessageListActivity);
        // the screen lists the messages of the answer (its rows are placeholders of a fixed count)
        ListView list = (ListView) messages.findViewById(R.id.lv_message_list);
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null, 10000));
        // Item 0 of the adapter is taken as the newest message and read as a MessageItem.
        ResponseEntity.MessageItem newest = (ResponseEntity.MessageItem) list.getAdapter().getItem(0);
        assertEquals("学生王小雨提交了伴奏练习", newest.content);
    }

    @Test
    public void personalPageSwitchesToTheStudentSideAndBackAndLogsOut() {
        // the teacher's login keeps the id of the teacher's student side
        ResponseEntity.TeacherLoginUser login = PreferenceUtil.getTeachUserInfo();
        // userId and studentId are both TEACHER and saved back, so the personal page offers
        // rl_switch_to_stu.
        login.userId = TEACHER;
        login.studentId = TEACHER;
        PreferenceUtil.setTeacherUserInfo(login);
        Activity personal = AppHost.start(intent(TeacherPersonalActivity.class));
        assertEquals(View.VISIBLE, personal.findViewById(R.id.rl_switch_to_stu).getVisibility());
        personal.findViewById(R.id.rl_switch_to_stu).performClick();
        Activity student = AppHost.start(next());
        assertTrue(student instanceof MainActivity);
        // the main screen's entries are now the student's: comments on the (teacher's own) takes
        assertTrue(G1Screens.waitText(student, R.id.txt_accompanyNum, "新的评价：0"));

        // The user center is started directly. Its rl_to_teacher entry appears only after loading,
        // hence the wait.
        Activity center = AppHost.start(intent(UserCenterActivity.class));
        View toTeacher = center.findViewById(R.id.rl_to_teacher);
        assertTrue(AppHost.waitFor(() -> toTeacher.getVisibility() == View.VISIBLE, 10000));
        toTeacher.performClick();
        Activity main = AppHost.start(next());
        assertTrue(main instanceof TeacherMainActivity);
        // Back on the teacher side, the pending solfege count must match the tables again.
        assertTrue(G1Screens.waitText(main, R.id.txt_solfegeNum, "待评价：" + waiting("Solfege")));

        // The token is read before logout so the test can then check that the server maps it to no
        // user and that the page finishes.
        String token = LoginCache.getInstance().getAccessToken();
        Activity again = AppHost.start(intent(TeacherPersonalActivity.class));
        again.findViewById(R.id.btn_logout).performClick();
        assertTrue(AppHost.waitFor(() -> db().userOfToken(token) == 0 && again.isFinishing(), 10000));
    }
}
