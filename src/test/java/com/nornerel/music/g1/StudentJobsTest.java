/*
 * Robolectric tests for the older student screens, started directly with the intents their callers
 * build, with student 4 logged in before each test. Each test seeds or reads database tables,
 * starts a screen, waits for a view's text and compares it with a value counted from the database.
 * Taps that open another screen are checked through next(), which takes the next intent the
 * application started, and the intent is then started with AppHost.start when the new screen must
 * run. Tests that change records use user 5, so that the counts other tests make for student 4 are
 * not disturbed.
 */
package com.nornerel.music.g1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.R;
import com.nornerel.music.activities.student.AccompanyActivity;
import com.nornerel.music.activities.student.AccompanySearchActivity;
import com.nornerel.music.activities.student.BanksSearchActivity;
import com.nornerel.music.activities.student.ListeningActivity;
import com.nornerel.music.activities.student.MainActivity;
import com.nornerel.music.activities.student.ModifyPhoneNumActivity;
import com.nornerel.music.activities.student.NormalPracticeActivity;
import com.nornerel.music.activities.student.SolfegeFirstActivity;
import com.nornerel.music.activities.student.SolfegeSecondActivity;
import com.nornerel.music.activities.student.TheoryActivity;
import com.nornerel.music.activities.student.TestResultActivity;
import com.nornerel.music.activities.student.TheoryNormalPracticeActivity;
import com.nornerel.music.activities.student.TheoryTestResultActivity;
import com.nornerel.music.activities.student.TheoryWrongQuestionActivity;
import com.nornerel.music.activities.student.TrackCommentHistoryActivity;
import com.nornerel.music.activities.student.TrackSearchActivity;
import com.nornerel.music.activities.student.UserCenterActivity;
import com.nornerel.music.activities.student.WrongQuestionActivity;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.host.AppHost;
import com.nornerel.music.host.DeviceAudio;
import com.nornerel.music.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import static com.nornerel.music.g1.G1Screens.db;
import static com.nornerel.music.g1.G1Screens.intent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older student screens: the entries, listening and theory practice, bank search, accompaniment. */
@RunWith(RobolectricTestRunner.class)
public class StudentJobsTest {

    /**
     * The user logged in for most tests and the owner of the takes and answers that are counted.
     */
    private static final int STUDENT = 4;

    /**
     * Log out and then log in as STUDENT, so that each test starts as this user.
     */
    @Before
    public void setUp() {
        AppHost.server();
        AppHost.loggedOut();
        AppHost.loginAs(STUDENT);
    }

    /**
     * Fails the test if no activity was started since the last call, and returns that intent
     * otherwise.
     */
    private static Intent next() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /**
     * The stored answers of STUDENT for one bank, re-read on each call so that waits see new rows.
     */
    private static List<JSONObject> answers(int bankId) {
        return db().table("g1Answers").find(a -> a.getIntValue("userId") == STUDENT && a.getIntValue("bankId") == bankId);
    }

    @Test
    public void mainScreenCountsTheCommentsOnTheStudentsTakes() {
        // Seeds a take on song 2 and a comment on it, so at least one comment on the student's
        // takes exists.
        JSONObject take = G1Screens.take("g1AccompanyPractices", STUDENT, "songId", 2);
        JSONObject comment = new JSONObject();
        comment.put("practiceId", take.getIntValue("id"));
        comment.put("teacherId", 2);
        comment.put("type", "1");
        comment.put("content", "不错");
        comment.put("time", "2024-04-02 10:00:00");
        db().table("g1AccompanyComments").insert(comment);
        // Counts every comment whose practice belongs to STUDENT, seeded ones included. The label
        // must show this total, for example 2 if one such comment was already there.
        int mine = db().table("g1AccompanyComments").count(c -> db().table("g1AccompanyPractices")
                .get(c.getIntValue("practiceId")).getIntValue("userId") == STUDENT);

        Activity main = AppHost.start(intent(MainActivity.class));
        assertTrue(G1Screens.waitText(main, R.id.txt_accompanyNum, "新的评价：" + mine));
        assertEquals("声乐伴奏", G1Screens.text(main, R.id.txt_accompany));
    }

    @Test
    public void listeningPracticeStoresTheFirstAnswer() {
        // The bank id travels as an int extra here. The theory screens below receive it as a
        // String.
        Intent fromMain = intent(ListeningActivity.class).putExtra("bankId", 1);
        Activity summary = AppHost.start(fromMain);
        assertTrue(G1Screens.waitText(summary, R.id.tv_test_paper_title, "音程听辨"));
        // Bank 1 is expected to hold 2 questions.
        assertEquals("2", G1Screens.text(summary, R.id.tv_question_num));

        summary.findViewById(R.id.btn_start_practice).performClick();
        Activity practice = AppHost.start(next());
        assertTrue(practice instanceof NormalPracticeActivity);
        // The question number is only known ("1") when the student has no earlier answers on bank
        // 1. Otherwise the number and rightness checks are skipped.
        String questionNo = answers(1).isEmpty() ? "1" : null;
        assertTrue(AppHost.waitFor(() -> practice.findViewById(R.id.btn_choose_index_a) != null, 10000));
        String options = AppHost.screenText(practice.findViewById(R.id.fl_question_item));
        assertTrue(options, options.contains("纯四度") || options.contains("纯五度"));

        int before = answers(1).size();
        // Tapping C and then A before next must store C, the first choice.
        practice.findViewById(R.id.btn_choose_index_c).performClick();
        practice.findViewById(R.id.btn_choose_index_a).performClick();
        practice.findViewById(R.id.btn_next).performClick();
        assertTrue(AppHost.waitFor(() -> answers(1).size() == before + 1, 10000));
        // The new answer is read at index before, just past the earlier answers.
        JSONObject stored = answers(1).get(before);
        assertEquals("C", stored.getString("answer"));
        if (questionNo != null) {
            assertEquals(questionNo, stored.getString("questionNo"));
            // C is expected to be stored as a wrong answer.
            assertEquals(Boolean.FALSE, stored.getBoolean("right"));
        }
    }

    @Test
    public void theorySummaryCountsWrongAnswersAndPracticeGrades() {
        Activity theory = AppHost.start(intent(TheoryActivity.class).putExtra("bankId", "3"));
        assertTrue(G1Screens.waitText(theory, R.id.tv_test_paper_title, "基本乐理一"));
        theory.findViewById(R.id.btn_start_practice).performClick();
        Activity practice = AppHost.start(next());
        assertTrue(practice instanceof TheoryNormalPracticeActivity);
        assertTrue(AppHost.waitFor(() -> practice.findViewById(R.id.btn_choose_index_a) != null, 10000));
        String shown = AppHost.screenText(practice.findViewById(R.id.fl_question_item));
        // Picks B when the shown question contains that text and A otherwise. Either choice must
        // be stored as wrong.
        boolean first = shown.contains("a小调");
        int before = answers(3).size();
        practice.findViewById(first ? R.id.btn_choose_index_b : R.id.btn_choose_index_a).performClick();
        practice.findViewById(R.id.btn_next).performClick();
        assertTrue(AppHost.waitFor(() -> answers(3).size() == before + 1, 10000));
        assertEquals(Boolean.FALSE, answers(3).get(before).getBoolean("right"));

        // Reopening the summary must show one wrong answer and "0" as the grade.
        Activity again = AppHost.start(intent(TheoryActivity.class).putExtra("bankId", "3"));
        assertTrue(G1Screens.waitText(again, R.id.tv_wrong_num, "1"));
        assertEquals("0", G1Screens.text(again, R.id.tv_get_percent));
    }

    @Test
    public void bankSearchListsTheListeningBanksAndOpensOne() {
        Activity search = AppHost.start(intent(BanksSearchActivity.class));
        ListView list = (ListView) search.findViewById(R.id.lv_bank_list);
        // The row count must equal the listening banks in the table, and the rows must hold both
        // listening banks and no theory bank.
        int listening = db().table("g1Banks").count(b -> "listening".equals(b.getString("kind")));
        assertTrue(G1Screens.waitRows(list, listening));
        String rows = G1Screens.rows(list);
        assertTrue(rows, rows.contains("音程听辨") && rows.contains("和弦听辨") && !rows.contains("基本乐理"));

        // Tapping the chord bank must open the listening screen with int bankId 2.
        G1Screens.tapRow(list, "和弦听辨");
        Intent open = next();
        assertEquals(ListeningActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("bankId", 0));
    }

    @Test
    public void accompanySearchFindsASongAndOpensIt() {
        Activity search = AppHost.start(intent(AccompanySearchActivity.class));
        ListView list = (ListView) search.findViewById(R.id.lv_bank_list);
        // Every song is listed.
        assertTrue(G1Screens.waitRows(list, db().table("g1Songs").all().size()));
        G1Screens.tapRow(list, "长江之歌");
        Activity song = AppHost.start(next());
        assertTrue(song instanceof AccompanyActivity);
        assertTrue(G1Screens.waitText(song, R.id.trackTile, "长江之歌"));
        // The tapped song is expected to be song 2, so its take counter equals the stored takes on
        // song 2.
        assertEquals(String.valueOf(db().table("g1AccompanyPractices").count(p -> p.getIntValue("songId") == 2)),
                G1Screens.text(song, R.id.txtCount));
    }

    /** A take of the student's, commented by a teacher through the teacher's own endpoint. */
    private static JSONObject commentedTake(int trackId, String content) {
        // Seeds a take and has teacher 1 comment on it through the teacher's endpoint, with six
        // comma-separated scores.
        JSONObject take = G1Screens.take("g1SolfegePractices", STUDENT, "trackId", trackId);
        AppHost.call(1, "/solfege/comment/submit", "practiceId", take.getIntValue("id"), "type", "1",
                "content", content, "scores", "5,4,5,4,5,4");
        return take;
    }

    /**
     * Counts comments whose practice belongs to STUDENT, whichever track the practice is on.
     */
    private static int commentsOnMyTakes() {
        return db().table("g1SolfegeComments").count(c -> db().table("g1SolfegePractices")
                .get(c.getIntValue("practiceId")).getIntValue("userId") == STUDENT);
    }

    @Test
    public void solfegeSetShowsTheProgressAndTheCommentsOnTheStudentsTakes() {
        // Adds a take on track 2, so both tracks of set 1 have takes and the progress reads 100.
        commentedTake(2, "音准很好");
        Activity set = AppHost.start(intent(SolfegeFirstActivity.class).putExtra("trackSetId", 1));
        assertTrue(G1Screens.waitText(set, R.id.inputpsw_name, "视唱教程第一册"));
        // takes of both tracks of the set: tracks 1 (seed) and 2
        assertEquals("100", G1Screens.text(set, R.id.progressTxt));
        TabHost tabs = (TabHost) set.findViewById(android.R.id.tabhost);
        // Tab 1's label carries the count of comments on the student's takes.
        assertEquals("最近评价(" + commentsOnMyTakes() + ")", AppHost.screenText(tabs.getTabWidget().getChildTabViewAt(1)).trim());
    }

    @Test
    public void trackSetSearchListsTheSetsAndOpensOne() {
        Activity search = AppHost.start(intent(TrackSearchActivity.class));
        ListView list = (ListView) search.findViewById(R.id.lv_bank_list);
        assertTrue(G1Screens.waitRows(list, db().table("g1TrackSets").all().size()));
        String rows = G1Screens.rows(list);
        // A row's lines are joined with spaces, so the set name and the number shown after it read
        // as one string.
        assertTrue(rows, rows.contains("视唱教程第二册 1"));
        G1Screens.tapRow(list, "视唱教程第二册");
        Intent open = next();
        assertEquals(SolfegeFirstActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("trackSetId", 0));
    }

    @Test
    public void commentHistoryListsTheTeachersCommentsOnTheStudentsTakes() {
        // Adds a commented take on track 3, which belongs to the second set. That comment is
        // expected as the newest row.
        commentedTake(3, "节奏稳");
        Activity history = AppHost.start(intent(TrackCommentHistoryActivity.class));
        ListView list = (ListView) history.findViewById(R.id.lv_history);
        assertTrue(G1Screens.waitRows(list, commentsOnMyTakes()));
        // The first row must name teacher 1 and the second set.
        String newest = G1Screens.rows(list).split("\n")[0];
        assertTrue(newest, newest.contains(db().user(1).getString("name")) && newest.contains("视唱教程第二册"));
    }

    @Test
    public void recordingATrackUploadsTheTakeAndStoresIt() {
        // Recording needs granted permissions and mounted external storage.
        AppHost.grantPermissions();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity track = AppHost.start(intent(SolfegeSecondActivity.class).putExtra("trackID", 1).putExtra("from", "recommend"));
        // Take count on track 1 before recording. The screen's counter must show it first.
        int takes = db().table("g1SolfegePractices").count(p -> p.getIntValue("trackId") == 1);
        assertTrue(G1Screens.waitText(track, R.id.tv_track_number, "编号：1"));
        assertEquals(String.valueOf(takes), G1Screens.text(track, R.id.tv_count));

        // The first tap starts recording, 1.5 s pass, and the second tap stops it. Upload must
        // then add exactly one take on track 1.
        track.findViewById(R.id.recordAction).performClick();
        AppHost.waitFor(() -> false, 1500);
        track.findViewById(R.id.recordAction).performClick();
        track.findViewById(R.id.btn_upload).performClick();
        assertTrue(AppHost.waitFor(() -> db().table("g1SolfegePractices").count(p -> p.getIntValue("trackId") == 1) == takes + 1, 10000));
        List<JSONObject> all = db().table("g1SolfegePractices").find(p -> p.getIntValue("trackId") == 1);
        // The last row found is taken as the new take, and it must belong to STUDENT.
        JSONObject take = all.get(all.size() - 1);
        assertEquals(STUDENT, take.getIntValue("userId"));
        // The uploaded file must last at least 1000 ms, consistent with the 1.5 s recorded.
        int millis = DeviceAudio.wavMillis(AppHost.server().getBaseUrl() + "/files" + take.getString("recordFile"));
        assertTrue(String.valueOf(millis), millis >= 1000);
    }

    @Test
    public void playingTheTakeLeavesTheScreenFreeWhileItBuffers() {
        String url = AppHost.server().getBaseUrl() + "/files/solfege/audio/a4.wav";
        // Seeds a take on track 3 whose record points at a file on the server.
        G1Screens.take("g1SolfegePractices", STUDENT, "trackId", 3).put("recordFile", url);
        // the network needs 2 s before the take can play
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(DeviceAudio.wavMillis(url), 2000));
        Activity track = AppHost.start(intent(SolfegeSecondActivity.class).putExtra("trackID", 3).putExtra("from", "recommend"));
        assertTrue(G1Screens.waitText(track, R.id.tv_track_number, "编号：1"));
        // The tap must return in under 2000 ms of uptime, the buffering delay, so preparing the
        // player must not block the screen.
        long before = SystemClock.uptimeMillis();
        track.findViewById(R.id.btn_play).performClick();
        assertTrue("the tap held the screen", SystemClock.uptimeMillis() - before < 2000);
        // Playback then shows the timer at the file's one-second length.
        assertTrue(G1Screens.waitText(track, R.id.tv_timer, "00:00/00:01"));
    }

    @Test
    public void examResultsShowTheTimeTakenAndWrongQuestionsTheirRightOption() {
        // another student's exams (the other tests count the first student's answers): theory, the
        // second of two questions wrong, 124 s; listening, the only question wrong, 75 s
        AppHost.loginAs(5);
        // 124 s is 2 min 4 s, shown as "2′" and "4″". 75 s is 1 min 15 s.
        AppHost.call(5, "/theory/exam/submit", "questionBankId", 3, "duration", 124, "answer", "A,B");
        AppHost.call(5, "/listening/exam/submit", "questionBankId", 2, "duration", 75, "answer", "A");

        // The result screens show minutes and seconds separately. The wrong-question screens show
        // the right option's letter and its description.
        shows(intent(TheoryTestResultActivity.class).putExtra("bankId", "3"), R.id.tv_time_minute, "2′", R.id.tv_time_second, "4″");
        shows(intent(TestResultActivity.class).putExtra("bankId", 2), R.id.tv_time_minute, "1′", R.id.tv_time_second, "15″");
        shows(intent(TheoryWrongQuestionActivity.class).putExtra("bankId", "3"),
                R.id.btn_choose_index, "C", R.id.tv_choose_describe, "四拍");
        shows(intent(WrongQuestionActivity.class).putExtra("bankId", 2),
                R.id.btn_choose_index, "B", R.id.tv_choose_describe, "小三和弦");
    }

    /** Starts the screen and waits until it shows the first text, then the second. */
    private static void shows(Intent screen, int first, String firstText, int second, String secondText) {
        // Waits for the first text, which arrives with the loaded data, before reading the second
        // one directly.
        Activity activity = AppHost.start(screen);
        assertTrue(G1Screens.waitText(activity, first, firstText));
        assertEquals(secondText, G1Screens.text(activity, second));
    }

    @Test
    public void userCenterChangesTheNicknameAndAvatarAndLogsOut() {
        // Uses user 5 so that renaming and logging out do not touch student 4. The login flag is
        // set before the screen starts.
        AppHost.loginAs(5);
        PreferenceUtil.setLoginFlag(true);
        Activity center = AppHost.start(intent(UserCenterActivity.class));
        assertTrue(G1Screens.waitText(center, R.id.userCenterName, db().user(5).getString("name")));

        center.findViewById(R.id.rl_user_nick_ame).performClick();
        // The nickname dialog is the latest dialog. Its positive button must store the new name on
        // the server.
        AlertDialog nick = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) nick.findViewById(R.id.et_nick_name)).setText("李想想");
        nick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> "李想想".equals(db().user(5).getString("name")), 10000));

        // avatar: a picture from the gallery, cropped by the system's crop screen, uploaded
        center.findViewById(R.id.user_face).performClick();
        // Item 0 of the avatar dialog starts the gallery for a result.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ShadowActivity screen = shadowOf(center);
        ShadowActivity.IntentForResult gallery = screen.getNextStartedActivityForResult();
        // Returning a picture's content URI from the gallery must make the screen start the system
        // crop screen.
        screen.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // A 300×300 bitmap under "data" is the cropped picture. Uploading it must set an avatar
        // ending in "_small.jpg".
        screen.receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        assertTrue(AppHost.waitFor(() -> db().user(5).getString("avatar").endsWith("_small.jpg"), 10000));

        // The token is kept before logging out, so the test can check that the server no longer
        // maps it to a user (0) and that the screen finishes.
        String token = LoginCache.getInstance().getAccessToken();
        center.findViewById(R.id.btnLoginout).performClick();
        assertTrue(AppHost.waitFor(() -> db().userOfToken(token) == 0 && center.isFinishing(), 10000));
    }

    @Test
    public void userCenterKeepsTheAvatarWhenTheCropAnswersWithoutAPicture() {
        // Same setup as the test above. The avatar is read before the screen starts, for the final
        // comparison.
        AppHost.loginAs(5);
        PreferenceUtil.setLoginFlag(true);
        String avatar = db().user(5).getString("avatar");
        Activity center = AppHost.start(intent(UserCenterActivity.class));
        assertTrue(G1Screens.waitText(center, R.id.userCenterName, db().user(5).getString("name")));

        center.findViewById(R.id.user_face).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ShadowActivity screen = shadowOf(center);
        ShadowActivity.IntentForResult gallery = screen.getNextStartedActivityForResult();
        Uri picture = Uri.parse("content://media/external/images/media/1");
        screen.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture));
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        // a crop screen that answers with the picture's address, not the picture under "data"
        screen.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("output", picture));
        // A crop answer without a bitmap must show the failure toast.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("照片裁剪保存失败"));
        // Gives any upload a second to happen, then checks that the avatar is unchanged.
        AppHost.waitFor(() -> false, 1000);
        assertEquals(avatar, db().user(5).getString("avatar"));
    }

    @Test
    public void phoneEditorReturnsTheNumberAfterEnterHidesTheKeyboard() {
        Activity editor = AppHost.start(intent(ModifyPhoneNumActivity.class));
        EditText input = (EditText) editor.findViewById(R.id.et_input);
        input.setText("13800000004");
        // Enter is sent as a key press down and up on the input before the settings button is
        // tapped.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        editor.findViewById(R.id.tv_settings).performClick();
        // The screen must finish with result code 101 and return the typed number under "phone".
        assertEquals(101, shadowOf(editor).getResultCode());
        assertEquals("13800000004", shadowOf(editor).getResultIntent().getStringExtra("phone"));
    }
}
