/*
 * Drives the feedback form reached from the ME tab through Robolectric and then checks the
 * backend's feedback table. feedbackForm opens the form with a tap and Screens.followStarted. One
 * test submits real content and looks up the stored row with feedbackWith. The other submits
 * nothing and checks that no screen starts and that the row count is unchanged.
 */
package com.nornerel.music.me;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.activities.MainTab;
import com.nornerel.music.fragment.FeedbackFragment;
import com.nornerel.music.fragment.FeedbackSuccessFragment;
import com.nornerel.music.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends MeTest {

    /**
     * Fails early if the started screen holds some other fragment, so the later id lookups refer
     * to the feedback form.
     */
    private static Activity feedbackForm() {
        MainActivity main = Screens.mainOnTab(MainTab.ME);
        Screens.click(main.findViewById(R.id.yi_feedback));
        Activity form = Screens.followStarted();
        assertTrue(Screens.fragment(form) instanceof FeedbackFragment);
        return form;
    }

    /**
     * Finds the row by its exact content, which is why the test that stores feedback makes its
     * content unique.
     */
    private static JSONObject feedbackWith(String content) {
        return AppHost.server().db().table("feedback").first(f -> content.equals(f.getString("content")));
    }

    /** Sent feedback is stored with its contact and the sender, and a thank-you page opens. */
    @Test
    public void feedbackIsStoredAndThanked() {
        JSONObject me = Users.create(Users.HOBBYIST);
        AppHost.loginAs(me.getIntValue("id"));
        Activity form = feedbackForm();
        // Appending the new user's id keeps this run's row apart from rows left by other runs.
        String content = "希望增加更多视唱曲目" + me.getIntValue("id");
        Screens.type(form, R.id.yi_feed_text, content);
        Screens.type(form, R.id.yi_feed_contact, "qq 10086");
        // The counter shows the typed length over 200: the fixed text is 10 characters, so for an
        // id of 7 the content is 11 characters and the screen shows "11/200".
        Screens.assertShows(form, content.length() + "/200");

        Screens.click(form.findViewById(R.id.yi_submit_btn));
        Activity thanks = Screens.followStarted();

        assertTrue(Screens.fragment(thanks) instanceof FeedbackSuccessFragment);
        JSONObject stored = feedbackWith(content);
        assertNotNull(stored);
        assertEquals("qq 10086", stored.getString("contact"));
        assertEquals(me.getIntValue("id"), stored.getIntValue("userId"));
    }

    /** Empty feedback is refused on the form and nothing is sent. */
    @Test
    public void emptyFeedbackIsRefused() {
        Activity form = feedbackForm();
        // Counting before the tap lets the last check compare totals, which holds whatever rows
        // earlier tests left behind.
        int before = AppHost.server().db().table("feedback").count(f -> true);

        Screens.click(form.findViewById(R.id.yi_submit_btn));
        // The condition never becomes true, so this waits the full 500 ms, giving a stray request
        // time to reach the backend before the checks.
        AppHost.waitFor(() -> false, 500);

        assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
        // Null means the refused tap started no new screen.
        assertNull(Screens.nextStarted());
        assertEquals(before, AppHost.server().db().table("feedback").count(f -> true));
    }
}
