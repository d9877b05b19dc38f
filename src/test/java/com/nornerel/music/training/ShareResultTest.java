/*
 * Checks that the share action of the theory bank passes the user's practice result to
 * TrainingShareActivity and that the sheet shows it. Answers are seeded for user 3 through the API
 * before login. The JSON carried in the SHARE_DATA extra is checked first, and then the started
 * sheet is checked.
 */
package com.nornerel.music.training;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.R;
import com.nornerel.music.activities.common.TrainingShareActivity;
import com.nornerel.music.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ShareResultTest {

    @Before
    public void setUp() {
        AppHost.server();
        AppHost.loggedOut();
    }

    @Test
    public void theShareSheetGetsThePracticeResult() {
        // Three theory answers are seeded, and the share data below reports 2 of them correct.
        AppHost.call(3, "/api/question/practice/submit", "questionId", 101, "answer", "B", "error", false, "exam", false);
        AppHost.call(3, "/api/question/practice/submit", "questionId", 103, "answer", "A", "error", false, "exam", false);
        AppHost.call(3, "/api/question/practice/submit", "questionId", 104, "answer", "A", "error", false, "exam", false);
        AppHost.loginAs(3);
        Activity bank = Screens.openBank(R.id.yi_theory_container);

        bank.findViewById(R.id.yi_share).performClick();
        Intent opened = Screens.started(TrainingShareActivity.class);
        // The share data travels as a JSON string in the intent and is parsed back with fastjson
        // into the activity's own data class.
        TrainingShareActivity.TrainingShare share = JSON.parseObject(
                opened.getStringExtra(TrainingShareActivity.SHARE_DATA), TrainingShareActivity.TrainingShare.class);
        assertEquals("乐理练习", share.getTitle());
        assertEquals(2, share.getCorrect());
        // The total is 5 although only three answers were sent, so it does not count the answers
        // given.
        assertEquals(5, share.getTotal());
        assertEquals(0, share.getType());

        Activity sheet = AppHost.start(opened);
        assertEquals("乐理练习", Screens.textOf(sheet, R.id.yi_title));
        assertEquals("2", Screens.textOf(sheet, R.id.yi_correct));
        // The sheet shows the total with a leading slash, next to the correct count in its own
        // field.
        assertEquals("/5", Screens.textOf(sheet, R.id.yi_total));
        // Type 0 in the data is rendered as this label.
        assertEquals("用户", Screens.textOf(sheet, R.id.yi_type));
        Screens.assertShows(sheet, "微信");
    }
}
