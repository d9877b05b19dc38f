/*
 * Tests for the comment list and the problem report attached to a question, run against AppHost's
 * fake server. Each test opens the listening bank as a given user and answers the first question,
 * which is stored as question 201. It then acts on that question's page and checks the server's
 * questionComments or questionReports table.
 */
package com.nornerel.music.training;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.nornerel.music.R;
import com.nornerel.music.fragment.train.ProblemReportFragment;
import com.nornerel.music.fragment.train.TrainingDetailFragment;
import com.nornerel.music.host.AppHost;
import com.nornerel.music.widget.train.CommentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QuestionCommentTest {

    @Before
    public void setUp() {
        AppHost.server();
        AppHost.loggedOut();
    }

    /**
     * Logs in, opens the listening bank, starts the first question and picks A. The detail
     * activity is returned with an answer already given.
     */
    private static Activity answerFirstListeningQuestion(int userId) {
        AppHost.loginAs(userId);
        Activity bank = Screens.openBank(R.id.yi_listening_container);
        bank.findViewById(R.id.widget_action_btn).performClick();
        Activity detail = AppHost.start(Screens.started(TrainingDetailFragment.class));
        Screens.assertShows(detail, "听音，写出所听到的单音。");
        Screens.choose(detail, "A");
        return detail;
    }

    @Test
    public void aCommentOnAQuestionIsStoredAndShownUnderIt() {
        Activity detail = answerFirstListeningQuestion(5);
        // Empty-state text: no comments exist yet for question 201.
        Screens.assertShows(detail, "还没有评论，快来抢沙发");

        // The bottom bar starts CommentActivity for a result. Its intent is kept so returnResult
        // can hand the result back.
        detail.findViewById(R.id.yi_bottom_cmt_bar).performClick();
        Intent opened = Screens.started(CommentActivity.class);
        Activity comment = AppHost.start(opened);
        ((EditText) comment.findViewById(R.id.widget_cmt_input)).setText("标准音一听就记住了");
        comment.findViewById(R.id.widget_cmt_submit).performClick();
        Screens.assertClosed(comment);

        // The comment must be stored under question 201 with the commenter's id and the exact text
        // typed.
        assertNotNull(AppHost.server().db().table("questionComments").first(c -> c.getIntValue("questionId") == 201
                && c.getIntValue("userId") == 5 && "标准音一听就记住了".equals(c.getString("text"))));
        // The new comment and its author's name only show once the comment screen's result reaches
        // the detail page.
        Screens.returnResult(detail, opened, comment);
        Screens.assertShows(detail, "李想");
        Screens.assertShows(detail, "标准音一听就记住了");
    }

    /** A full page of comments offers more; when the next page cannot be loaded the page says why. */
    @Test
    public void aFailedNextPageOfCommentsSaysWhy() {
        // Ten comments by user 4, which the test takes as one full page, so the list offers a more
        // button.
        for (int i = 1; i <= 10; i++) {
            AppHost.call(4, "/api/question/comment/submit", "questionId", 201, "text", "第" + i + "条评论");
        }
        // A different user (3) views the list, so the ten comments are someone else's.
        Activity detail = answerFirstListeningQuestion(3);
        View page = Screens.currentPage(detail);
        ListView list = (ListView) page.findViewById(R.id.yi_practice_list);
        // Scrolling to the last row brings the more button into view. The wait allows up to 5
        // seconds for it to be shown.
        list.setSelection(list.getCount() - 1);
        assertTrue(AppHost.waitFor(() -> page.findViewById(R.id.widget_more_btn) != null
                && page.findViewById(R.id.widget_more_btn).isShown(), 5000));

        // With the server stopped, the next-page request fails. The finally block brings the
        // server back so later tests have one.
        AppHost.stopServer();
        try {
            page.findViewById(R.id.widget_more_btn).performClick();
            // The failure is reported only as a toast, so the test polls the latest toast text for
            // up to 10 seconds.
            assertTrue(AppHost.waitFor(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()), 10000));
        } finally {
            AppHost.server();
        }
    }

    @Test
    public void aProblemReportIsStoredWithTheQuestion() {
        Activity detail = answerFirstListeningQuestion(4);
        Screens.currentPage(detail).findViewById(R.id.yi_feed_problem).performClick();
        Activity report = AppHost.start(Screens.started(ProblemReportFragment.class));
        ((EditText) report.findViewById(R.id.yi_report_text)).setText("选项 B 的记号写错了");
        // The counter shows typed characters out of a 200 limit. The text is 11 characters long,
        // counting its two spaces, which gives 11/200.
        assertEquals("11/200", Screens.textOf(report, R.id.yi_text_count));
        report.findViewById(R.id.yi_submit_btn).performClick();
        Screens.assertClosed(report);

        // The report is stored with the question id, the reporter's id, and the typed text in the
        // remark field.
        assertNotNull(AppHost.server().db().table("questionReports").first(r -> r.getIntValue("questionId") == 201
                && r.getIntValue("userId") == 4 && "选项 B 的记号写错了".equals(r.getString("remark"))));
    }
}
