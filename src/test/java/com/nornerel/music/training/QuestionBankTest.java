/*
 * Robolectric tests that drive the question bank through its screens against the fake server that
 * AppHost holds, then check both what the screens show and what the server's tables store. Each
 * test logs in, opens a bank with Screens.openBank, taps the bank's action button and starts the
 * TrainingDetailFragment intent it fires. It then answers or reviews questions there. When a child
 * screen closes, its result goes back to the bank through Screens.returnResult, and only after
 * that are the bank's counters checked.
 */
package com.nornerel.music.training;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.R;
import com.nornerel.music.fragment.train.TrainingDetailFragment;
import com.nornerel.music.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QuestionBankTest {

    /**
     * Calling server() before loggedOut means every test starts with a running server and no user.
     * Each test logs in or seeds data itself.
     */
    @Before
    public void setUp() {
        AppHost.server();
        AppHost.loggedOut();
    }

    /**
     * Reads the stored answers of one user in one subject. The first test treats index 0 as the
     * first answer given, so it relies on the table returning rows in insertion order.
     */
    private static List<JSONObject> answers(int userId, String subject) {
        return AppHost.server().db().table("practiceAnswers").find(a -> a.getIntValue("userId") == userId
                && subject.equals(a.getString("subject")));
    }

    @Test
    public void answersAreMarkedRightOrWrongAndCounted() {
        AppHost.loginAs(4);
        Activity bank = Screens.openBank(R.id.yi_theory_container);
        Screens.assertShows(bank, "乐理练习");
        bank.findViewById(R.id.widget_action_btn).performClick();
        // The intent is kept so that returnResult can later pair the detail screen's result with
        // the request that opened it.
        Intent opened = Screens.started(TrainingDetailFragment.class);
        Activity detail = AppHost.start(opened);
        Screens.assertShows(detail, "小三度包含几个半音？");

        // Only B gets a mark, so B is the right answer. The explanation text appears at once after
        // answering.
        Screens.choose(detail, "B");
        assertTrue(Screens.marked(detail, "B"));
        assertFalse(Screens.marked(detail, "A"));
        Screens.assertShows(detail, "小三度由三个半音构成");
        Screens.showQuestion(detail, 1);
        Screens.assertShows(detail, "纯五度 C–G 转位后是什么音程？");
        // C is a wrong choice, so two rows are marked: C as wrong and A as the right answer. That
        // leaves one right and one wrong, which the two counters show.
        Screens.choose(detail, "C");
        assertTrue(Screens.marked(detail, "C"));
        assertTrue(Screens.marked(detail, "A"));
        assertEquals("1", Screens.textOf(detail, R.id.widget_right));
        assertEquals("1", Screens.textOf(detail, R.id.widget_wrong));

        // Exactly two rows for user 4 in theory, one per answer, with the first right and the
        // second wrong.
        List<JSONObject> stored = answers(4, "theory");
        assertEquals(2, stored.size());
        assertTrue(stored.get(0).getBooleanValue("correct"));
        assertFalse(stored.get(1).getBooleanValue("correct"));

        // pressBack also calls finish so ReuseActivity sets the result, and the result is then
        // handed to the bank.
        Screens.pressBack(detail);
        Screens.returnResult(bank, opened, detail);
        // category 音程 holds 101, 102, 105: one of them answered right; one wrong question
        Screens.assertShows(bank, "1/3");
        // One wrong answer so far, matching the single wrong choice above.
        Screens.assertShows(bank, "错题\n1");
    }

    @Test
    public void wrongAnswersAndFavouritesAreReviewedAndRemoved() {
        // Seeds data through the API as user 5 before login: one answer to 302 and a favourite of
        // 303. The bank then opens with one wrong question and one favourite.
        AppHost.call(5, "/api/question/practice/submit", "questionId", 302, "answer", "A", "error", false, "exam", false);
        AppHost.call(5, "/api/question/favourite/add", "questionId", 303);
        AppHost.loginAs(5);
        Activity bank = Screens.openBank(R.id.yi_knowledge_container);

        // The left menu entry switches the bank to the wrong-question view, and the right entry
        // (further down) switches it to favourites.
        bank.findViewById(R.id.widget_menu_left_container).performClick();
        Screens.assertShows(bank, "错题总数\n1");
        bank.findViewById(R.id.widget_action_btn).performClick();
        Intent opened = Screens.started(TrainingDetailFragment.class);
        Activity wrong = AppHost.start(opened);
        Screens.assertShows(wrong, "被称为“交响乐之父”的作曲家是？");
        // The review marks both the stored wrong choice and the right option.
        assertTrue(Screens.marked(wrong, "A"));
        assertTrue(Screens.marked(wrong, "C"));
        Screens.assertShows(wrong, "移出错题集");
        // The action button, labelled for removal, deletes the entry and closes the screen. The
        // table check below confirms the row is gone.
        wrong.findViewById(R.id.widget_action_btn).performClick();
        Screens.assertClosed(wrong);
        assertEquals(0, AppHost.server().db().table("wrongQuestions").count(r -> r.getIntValue("userId") == 5));
        // The bank's wrong total only drops to 0 after the closed screen's result is returned.
        Screens.returnResult(bank, opened, wrong);
        Screens.assertShows(bank, "错题总数\n0");

        bank.findViewById(R.id.widget_menu_right_container).performClick();
        Screens.assertShows(bank, "收藏总数\n1");
        bank.findViewById(R.id.widget_action_btn).performClick();
        // The favourites screen's intent is not kept, because no result is returned to the bank
        // afterwards.
        Activity favourites = AppHost.start(Screens.started(TrainingDetailFragment.class));
        Screens.assertShows(favourites, "《自新大陆》交响曲的作者是？");
        Screens.assertShows(favourites, "取消收藏");
        favourites.findViewById(R.id.widget_action_btn).performClick();
        Screens.assertClosed(favourites);
        assertEquals(0, AppHost.server().db().table("favouriteQuestions").count(r -> r.getIntValue("userId") == 5));
    }
}
