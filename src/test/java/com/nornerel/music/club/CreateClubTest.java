/*
 * Robolectric test in which teacher 3 creates a club through "my clubs", checks the stored row,
 * then renames it from the club's info page. Each form field is clicked and then filled through
 * Screens.editText. The submit is awaited by waiting for the create activity to finish, and the
 * new club is then found as the teacher's newest club. The rename is checked in the Db at once and
 * then on screen.
 */
package com.nornerel.music.club;

import android.app.Activity;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.activities.MainTab;
import com.nornerel.music.fragment.club.ClubHomeFragment;
import com.nornerel.music.fragment.club.ClubInfoFragment;
import com.nornerel.music.fragment.club.CreateClubFragment;
import com.nornerel.music.fragment.club.TeacherOwnFragment;
import com.nornerel.music.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A teacher creates a club from "my clubs" and then renames it on its info page.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateClubTest {

    /**
     * The teacher who creates the club; the new row's creatorId must match.
     */
    private static final int TEACHER = 3;

    @Before
    public void setUp() {
        AppHost.server();
        AppHost.loggedOut();
    }

    @Test
    public void teacherCreatesAClubThenRenamesIt() {
        Db db = AppHost.server().db();
        // Keeps at most the last five digits of nanoTime, so a nanoTime ending in 1234567 gives
        // 34567 and the name tends to differ from earlier runs.
        String name = "合唱" + (System.nanoTime() % 100000);
        String description = "每周一次合唱排练";
        AppHost.loginAs(TEACHER);
        MainActivity main = Screens.openTab(MainTab.GROUP);
        // The tab tagged 2 shows the teacher's own clubs, where the create row is tapped.
        main.findViewById(R.id.yi_tab_container).findViewWithTag("2").performClick();
        TeacherOwnFragment own = AppHost.waitForFragment(main, TeacherOwnFragment.class);
        Screens.tapRow((ListView) own.getView().findViewById(R.id.yi_list), "创建俱乐部");

        Activity create = Screens.followStarted();
        assertTrue(Screens.fragment(create) instanceof CreateClubFragment);
        create.findViewById(R.id.yi_club_name).performClick();
        Screens.editText(create, name);
        create.findViewById(R.id.yi_club_description).performClick();
        Screens.editText(create, description);
        // The switcher is toggled before submitting, and the stored verify flag must then be true.
        create.findViewById(R.id.yi_switcher).performClick();
        create.findViewById(R.id.yi_submit).performClick();

        AppHost.waitFor(create::isFinishing, 10000);
        // The club just created is taken as the teacher's newest club.
        List<JSONObject> mine = db.table("clubs").newest(c -> c.getIntValue("creatorId") == TEACHER);
        JSONObject club = mine.get(0);
        assertEquals(name, club.getString("name"));
        assertEquals(description, club.getString("description"));
        assertTrue(club.getBooleanValue("verify"));
        assertTrue(create.isFinishing());

        // the creator opens the new club's info tab, as his club list does, and renames it
        String newName = "合唱团" + (System.nanoTime() % 1000);
        // Launches the club home with the stored id; the description is awaited so the info page
        // has loaded before the rename.
        ClubHomeFragment.launch(main, club.getIntValue("id"), name, 2);
        Activity home = Screens.followStarted();
        ClubInfoFragment info = AppHost.waitForFragment(home, ClubInfoFragment.class);
        assertTrue(Screens.waitForText(info.getView(), description));
        info.getView().findViewById(R.id.yi_club_name).performClick();
        Screens.editText(home, newName);
        // Read without waiting, so the stored name must already be updated when editText returns.
        assertEquals(newName, db.table("clubs").get(club.getIntValue("id")).getString("name"));
        assertTrue(Screens.waitForText(info.getView(), newName));
    }
}
