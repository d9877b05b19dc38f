/*
 * Tests for the rules around entering training and acting on questions, each starting with a
 * running server and no user. They cover the login gate on a subject tile and the default mode a
 * subject gets after a login made while the main screen was stopped. They also cover the one-time
 * guide and the favourite star, and the refusal of an empty or refused problem report. Screens are
 * reached by following the intents the app starts. In one test, activities are built with
 * Robolectric's ActivityController so their lifecycle can be driven step by step.
 */
package com.nornerel.music.training;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;

import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.activities.MainTab;
import com.nornerel.music.activities.common.RegActivity;
import com.nornerel.music.activities.common.WelcomeActivity;
import com.nornerel.music.base.BaseFragmentActivity;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.ReuseActivity;
import com.nornerel.music.fragment.train.PracticeDetailFragment;
import com.nornerel.music.fragment.train.ProblemReportFragment;
import com.nornerel.music.fragment.train.TrainingDetailFragment;
import com.nornerel.music.helper.guard.TrainingGuardActivity;
import com.nornerel.music.host.AppHost;
import com.nornerel.music.widget.MenuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TrainingRulesTest {

    @Before
    public void setUp() {
        AppHost.server();
        AppHost.loggedOut();
    }

    @Test
    public void aSubjectTileAsksALoggedOutUserToLogInFirst() {
        // This does the same steps as Screens.openBank up to the tile tap, because a logged-out
        // user gets the login screen instead of the bank.
        Activity main = AppHost.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
        host.getTabWidget().getChildTabViewAt(MainTab.TRAIN.getIndex()).performClick();
        AppHost.waitFor(() -> main.findViewById(R.id.yi_knowledge_container) != null, 5000);
        main.findViewById(R.id.yi_knowledge_container).performClick();

        Intent login = Screens.started(RegActivity.class);
        // The login intent records why it was opened and carries the subject in its args bundle,
        // presumably for use once login succeeds.
        assertEquals(RegActivity.TYPE_LOGIN_TRAINING_KNOWLEDGE, login.getIntExtra(RegActivity.TYPE_LOGIN, 0));
        assertEquals("knowledge", login.getBundleExtra(RegActivity.TYPE_ARGS).getString("args.subject"));
    }

    @Test
    public void aLogInWhileAwayGivesTheTrainingTabTheSubjectsLastMode() {
        // A finished exam take for user 3 in listening is inserted straight into the table.
        // Removing it by take's id in the finally block relies on insert writing the new row's id
        // into the object.
        JSONObject take = new JSONObject();
        take.put("userId", 3);
        take.put("subject", "listening");
        take.put("status", "done");
        take.put("time", "2026-01-01 10:00:00");
        AppHost.server().db().table("examTakes").insert(take);
        try {
            AppHost.grantPermissions();
            // WelcomeActivity is built with a controller, and the test expects it to start
            // MainActivity. That intent is then used to build MainActivity, so its lifecycle can
            // be driven below.
            Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, Screens.started(MainActivity.class)).setup();
            TabHost host = (TabHost) main.get().findViewById(android.R.id.tabhost);
            host.getTabWidget().getChildTabViewAt(MainTab.TRAIN.getIndex()).performClick();
            AppHost.waitFor(() -> main.get().findViewById(R.id.yi_listening_container) != null, 5000);

            // the user leaves to log in and comes back to the tab
            main.pause().stop();
            // The login happens while the main screen is stopped, and the restart path must then
            // pick up the new user.
            AppHost.loginAs(3);
            main.restart().start().resume();
            // A fixed one-second wait lets the restarted tab refresh before the tile is tapped.
            AppHost.waitFor(() -> false, 1000);
            main.get().findViewById(R.id.yi_listening_container).performClick();

            Intent opened = Screens.started(PracticeDetailFragment.class);
            // The mode passed to the bank is exam, which matches the finished exam take seeded
            // above.
            assertEquals("exam", FragmentParameter.deserialization(opened).getParams().getString(PracticeDetailFragment.ARGS_DEFAULT_MODE));
        } finally {
            AppHost.server().db().table("examTakes").remove(take.getIntValue("id"));
        }
    }

    @Test
    public void theFirstUseGuideShowsOnceAndTheStarMarksAFavourite() {
        // User 2 opens the guide for the first time in this test. The guide is expected together
        // with the detail screen.
        AppHost.loginAs(2);
        Activity bank = Screens.openBank(R.id.yi_distinguish_container);
        bank.findViewById(R.id.widget_action_btn).performClick();
        Activity detail = AppHost.start(Screens.started(TrainingDetailFragment.class));
        Activity guide = AppHost.start(Screens.started(TrainingGuardActivity.class));
        ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(guide.isFinishing());

        Screens.assertShows(detail, "4/4 拍中，一个全音符占几拍？");
        findStar(detail).performClick();
        Screens.assertShows(detail, "已收藏");
        // The star's effect on the server is asynchronous. The test waits up to 5 seconds and then
        // asserts, because the wait's result is not checked.
        AppHost.waitFor(() -> AppHost.server().db().table("favouriteQuestions").first(r -> r.getIntValue("userId") == 2
                && r.getIntValue("questionId") == 401) != null, 5000);
        assertNotNull(AppHost.server().db().table("favouriteQuestions").first(r -> r.getIntValue("userId") == 2
                && r.getIntValue("questionId") == 401));

        Screens.pressBack(detail);
        // the button takes one tap a second (SingleClickListener)
        AppHost.waitFor(() -> false, 1000);
        bank.findViewById(R.id.widget_action_btn).performClick();
        AppHost.start(Screens.started(TrainingDetailFragment.class));
        // On the second opening of a question page no guide is started. opens waits half a second
        // before reading the started intents.
        assertFalse(Screens.opens(TrainingGuardActivity.class));
    }

    /**
     * Exactly one title-bar view carries the favourite text, and it is cast to the app's MenuItem
     * so it can be clicked.
     */
    private static MenuItem findStar(Activity detail) {
        ArrayList<View> found = new ArrayList<>();
        ((ReuseActivity) detail).getTitleBar().findViewsWithText(found, "收藏", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        return (MenuItem) found.get(0);
    }

    @Test
    public void anEmptyProblemReportIsRefused() {
        AppHost.loginAs(4);
        Activity main = AppHost.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // The report count is taken before submitting, so the check below proves nothing was
        // stored.
        int before = AppHost.server().db().table("questionReports").count(r -> true);
        ProblemReportFragment.launch(main, 301);
        Activity report = Screens.follow(ProblemReportFragment.class);
        report.findViewById(R.id.yi_submit_btn).performClick();
        // A fixed wait gives the toast time to appear.
        AppHost.waitFor(() -> false, 500);

        assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());
        assertEquals(before, AppHost.server().db().table("questionReports").count(r -> true));
    }

    /** A report the server refuses is told with a message and leaves the screen usable, without the loading lock. */
    @Test
    public void aRefusedProblemReportUnlocksTheScreen() {
        AppHost.loginAs(4);
        Activity main = AppHost.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        ProblemReportFragment.launch(main, 301);
        Activity report = Screens.follow(ProblemReportFragment.class);
        ((EditText) report.findViewById(R.id.yi_report_text)).setText("   ");
        report.findViewById(R.id.yi_submit_btn).performClick();

        assertTrue(AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        // After the refusal the loading lock must be hidden, and the report screen must stay open.
        assertFalse(((BaseFragmentActivity) report).getLockLoading().isShowing());
        assertFalse(report.isFinishing());
    }
}
