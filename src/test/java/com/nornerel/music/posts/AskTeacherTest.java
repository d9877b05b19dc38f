/*
 * Checks, under Robolectric against the in-process backend that AppHost provides, that a logged-in
 * user can ask a teacher a question. The ask screen opens with the teacher's @-mention already in
 * the input. Submitting leads to the asker's question list, which shows the question. The backend
 * stores it as a post whose askTo is the teacher's id.
 */
package com.nornerel.music.posts;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.R;
import com.nornerel.music.fragment.post.AskTeacherFragment;
import com.nornerel.music.fragment.user.UserAskListFragment;
import com.nornerel.music.host.AppHost;
import com.nornerel.music.view.fittext.FitEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AskTeacherTest {

    private static final int ME = 4;
    private static final int TEACHER = 1;

    /**
     * Starts from the server, then a logged-out state with earlier screens closed, and only then
     * logs in as ME, so each test begins as the same user.
     */
    @Before
    public void setUp() {
        AppHost.server();
        AppHost.loggedOut();
        Screens.closeScreens();
        AppHost.loginAs(ME);
    }

    @Test
    public void askATeacherThenSeeTheQuestionInTheTeachersAskList() {
        Activity main = AppHost.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        AskTeacherFragment.launch(main, TEACHER, "林晓声");
        Activity ask = Screens.followStarted();
        FitEditText content = (FitEditText) ask.findViewById(R.id.yi_ask_content);
        assertEquals("@林晓声：", content.getText().toString());
        // The nanoTime suffix makes the question unique, so assertShows and the newest-post lookup
        // match this run's post and not one left by another test.
        String question = "视唱时节奏总是抢拍怎么练？" + System.nanoTime();
        content.append(question);

        Screens.tapMenu(ask, android.R.id.button1);
        Activity asks = Screens.followStarted();

        assertTrue(Screens.fragment(asks) instanceof UserAskListFragment);
        Screens.assertShows(asks, question);
        // newest filters posts by creator ME, and the first entry of its result is taken as the
        // post just submitted.
        JSONObject stored = AppHost.server().db().table("posts").newest(p -> p.getIntValue("creatorId") == ME).get(0);
        assertEquals(question, stored.getJSONObject("content").getString("text"));
        assertEquals(TEACHER, stored.getIntValue("askTo"));
    }
}
