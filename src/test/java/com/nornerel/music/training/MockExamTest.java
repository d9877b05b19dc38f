/*
 * Robolectric tests of the mock exam mode of the training question banks. They drive the screens
 * through the training package's Screens helpers and check the examTakes and examPapers tables of
 * the AppHost server. A test that needs paper 5 marks its row as paid in the Db before acting.
 * afterExam sets up a finished exam through direct API calls, before any screen opens, for the
 * result and review tests.
 */
package com.nornerel.music.training;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.R;
import com.nornerel.music.fragment.train.TrainingDetailFragment;
import com.nornerel.music.host.AppHost;
import com.nornerel.music.widget.train.ExamResultActivity;
import com.nornerel.music.widget.train.ExamResultDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MockExamTest {

    @Before
    public void setUp() {
        // Gets the test server before the session is cleared; the tests read and write its Db
        // directly.
        AppHost.server();
        AppHost.loggedOut();
    }

    /** Opens the subject's exam page through the bank's title menu, as a user switches mode. */
    private static void switchToExam(Activity bank) {
        bank.findViewById(R.id.yi_title_bar).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView actions = (ListView) popup.getContentView();
        // Entry 1 of the title menu switches the bank to exam mode.
        actions.performItemClick(null, 1, 1);
        Screens.assertShows(bank, "模拟考试");
    }

    @Test
    public void takingAMockExamScoresTheAnswersAndShowsTheScore() {
        // Paper 5 must be paid before the user may take it.
        AppHost.server().db().table("examPapers").get(5).put("paid", true);
        AppHost.loginAs(4);
        Activity bank = Screens.openBank(R.id.yi_distinguish_container);
        switchToExam(bank);
        Screens.assertShows(bank, "听辨模拟卷（一）");
        Screens.assertShows(bank, "未练习");

        ViewGroup papers = (ViewGroup) bank.findViewById(R.id.yi_list_view);
        papers.getChildAt(0).performClick();
        Intent opened = Screens.started(TrainingDetailFragment.class);
        Activity exam = AppHost.start(opened);
        Screens.assertShows(exam, "4/4 拍中，一个全音符占几拍？");
        // Only three of the four questions get an answer, which is why the confirm dialog warns
        // that questions are unfinished.
        Screens.choose(exam, "D");
        // during the exam the choice is shown but not judged
        assertFalse(Screens.marked(exam, "D"));
        Screens.showQuestion(exam, 1);
        Screens.choose(exam, "B");
        Screens.showQuestion(exam, 2);
        Screens.choose(exam, "C");

        exam.findViewById(R.id.widget_action_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(Screens.textOf(confirm, R.id.yi_dialog_message_content).contains("还有试题未完成"));
        // Button 2 of the warning dialog submits anyway and closes the exam.
        confirm.findViewById(R.id.yi_dialog_message_button2).performClick();
        Screens.assertClosed(exam);

        List<JSONObject> takes = AppHost.server().db().table("examTakes").find(t -> t.getIntValue("userId") == 4
                && t.getIntValue("paperId") == 5 && "done".equals(t.getString("status")));
        assertEquals(1, takes.size());
        // Two of the three given answers are counted correct, which the bank later shows as 2 out
        // of 4.
        assertEquals(2, takes.get(0).getIntValue("correct"));

        // The exam's result is passed back to the bank so that it refreshes the paper's score.
        Screens.returnResult(bank, opened, exam);
        Screens.assertShows(bank, "2\n/4");
        Screens.assertShows(bank, "求安慰");

        bank.findViewById(R.id.widget_info_btn).performClick();
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result instanceof ExamResultDialog);
        // Gives the result dialog 1.5 s to load before its loading view is checked as gone.
        AppHost.waitFor(() -> false, 1500);
        assertEquals(View.GONE, result.findViewById(R.id.yi_loading).getVisibility());
    }

    @Test
    public void anUnpaidPaperShowsThePayBadgeAndIsRefused() {
        AppHost.loginAs(4);
        Activity bank = Screens.openBank(R.id.yi_knowledge_container);
        switchToExam(bank);
        Screens.assertShows(bank, "音乐常识模拟卷（一）");
        ViewGroup papers = (ViewGroup) bank.findViewById(R.id.yi_list_view);
        // Paper 4 is not marked paid, so its row shows the pay badge.
        assertEquals(View.VISIBLE, papers.getChildAt(0).findViewById(R.id.yi_paper_pay).getVisibility());

        papers.getChildAt(0).performClick();
        AppHost.start(Screens.started(TrainingDetailFragment.class));
        assertTrue(AppHost.waitFor(() -> "请先购买试卷".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The refused paper left no take in the Db.
        assertEquals(0, AppHost.server().db().table("examTakes").count(t -> t.getIntValue("paperId") == 4));
    }

    /** The user, logged in, has finished paper 5 (paid here); returns the main screen. */
    private static Activity afterExam(int userId) {
        AppHost.server().db().table("examPapers").get(5).put("paid", true);
        // Starting and then finishing paper 5 through the API gives the user a finished take with
        // four answers.
        AppHost.call(userId, "/api/questionBank/exam/start", "paperId", 5);
        AppHost.call(userId, "/api/questionBank/exam/finish", "paperId", 5, "answers", "D,B,C,A");
        AppHost.loginAs(userId);
        return AppHost.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void theResultScreenShowsACellPerQuestionOfTheFinishedExam() {
        Activity main = afterExam(3);
        ExamResultActivity.launch(main, 5);
        Activity result = Screens.follow(ExamResultActivity.class);

        GridView grid = (GridView) result.findViewById(R.id.yi_exam_grid);
        // The grid gets one cell per question of the four-question paper.
        assertTrue(AppHost.waitFor(() -> grid.getAdapter().getCount() == 4, 5000));
    }

    /** Reviewing from the second question loads the questions on both sides of it in paper order. */
    @Test
    public void reviewingFromTheSecondQuestionKeepsThePaperOrder() {
        Activity main = afterExam(2);
        // Opens the review of paper 5 for the user who finished it.
        TrainingDetailFragment.launch(main, "distinguish", 4, 5, 2, 300, 4);
        Activity review = AppHost.start(Screens.started(TrainingDetailFragment.class));

        // Showing page 2 and then page 0 makes the review load questions beyond the one it opened
        // on. Page 0 and page 1 must then hold the first two questions in paper order.
        Screens.showQuestion(review, 2);
        Screens.showQuestion(review, 0);
        assertTrue(AppHost.screenText(Screens.currentPage(review)).contains("4/4 拍中，一个全音符占几拍？"));
        Screens.showQuestion(review, 1);
        assertTrue(AppHost.screenText(Screens.currentPage(review)).contains("a 自然小调的关系大调是？"));
    }
}
