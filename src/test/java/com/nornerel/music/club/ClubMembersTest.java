/*
 * Robolectric test with two logins on one MainActivity: user 5 joins club 3 from the hot clubs,
 * and the club's creator, user 3, then removes him from the member list. The membership helper
 * reads the clubMembers row linking that user and club. It is checked right after the join and
 * serves as the wait condition after the removal. Rows are found by club id in the hot list and by
 * the user's name in the member list.
 */
package com.nornerel.music.club;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.activities.MainTab;
import com.nornerel.music.data.entity.club.HotClubEntity;
import com.nornerel.music.fragment.club.ClubHomeFragment;
import com.nornerel.music.fragment.club.ClubInfoFragment;
import com.nornerel.music.fragment.club.ClubUserListFragment;
import com.nornerel.music.fragment.club.HotClubFragment;
import com.nornerel.music.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Db;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A club that needs no approval is joined at once from the hot clubs; its creator can remove the
 * member again from the member list.
 */
@RunWith(RobolectricTestRunner.class)
public class ClubMembersTest {

    /**
     * The user who joins and is later removed.
     */
    private static final int USER = 5;
    /** Seeded club 3 needs no approval; teacher 3 created it. */
    private static final int CLUB = 3;
    /**
     * The club's creator, logged in for the removal after the user is logged out.
     */
    private static final int CREATOR = 3;

    @Before
    public void setUp() {
        AppHost.server();
        AppHost.loggedOut();
    }

    /**
     * Returns the first clubMembers row for CLUB and USER; the test reads null as no membership.
     */
    private static JSONObject membership(Db db) {
        return db.table("clubMembers").first(m -> m.getIntValue("groupId") == CLUB && m.getIntValue("userId") == USER);
    }

    @Test
    public void openClubIsJoinedAtOnceAndTheCreatorCanRemoveTheMember() {
        Db db = AppHost.server().db();
        JSONObject club = db.table("clubs").get(CLUB);
        String userName = db.user(USER).getString("name");

        AppHost.loginAs(USER);
        MainActivity main = Screens.openTab(MainTab.GROUP);
        // The title bar opens a popup of club lists, whose second item leads to the hot clubs.
        main.findViewById(R.id.yi_title_bar).performClick();
        ListView menu = (ListView) org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        ListView hot = (ListView) AppHost.waitForFragment(main, HotClubFragment.class).getView().findViewById(R.id.yi_list);
        assertTrue(Screens.waitForRow(hot, club.getString("name")));
        // Each row is matched by the club id of its item, not by name, and only the matching row
        // gets its join button clicked on a freshly built view.
        for (int i = 0; i < hot.getAdapter().getCount(); i++) {
            if (((HotClubEntity) hot.getAdapter().getItem(i)).getGroup().getId() == CLUB) {
                View row = hot.getAdapter().getView(i, null, hot);
                assertTrue(AppHost.screenText(row).contains("加入"));
                row.findViewById(R.id.yi_club_join_btn).performClick();
                // The same row view must then show the joined text.
                assertTrue(Screens.waitForText(row, "已加入"));
            }
        }
        // The membership exists without any approval step, since this club needs none.
        assertNotNull(membership(db));

        // the creator opens the club's members from its info tab and removes him
        AppHost.loggedOut();
        AppHost.loginAs(CREATOR);
        // Reuses the first user's MainActivity as parent, now logged in as the creator.
        ClubHomeFragment.launch(main, CLUB, club.getString("name"), 2);
        Activity home = Screens.followStarted();
        ClubInfoFragment info = AppHost.waitForFragment(home, ClubInfoFragment.class);
        assertTrue(Screens.waitForText(info.getView(), userName));
        info.getView().findViewById(R.id.yi_all_members_btn).performClick();
        Activity members = Screens.followStarted();
        ClubUserListFragment list = Screens.fragment(members);
        ListView rows = (ListView) list.getView().findViewById(R.id.yi_list);
        assertTrue(Screens.waitForRow(rows, userName));
        // Clicks the action button on the first row showing the user's name and stops, so only one
        // member is acted on.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (AppHost.screenText(row).contains(userName)) {
                row.findViewById(R.id.yi_club_member_action_btn).performClick();
                break;
            }
        }
        // Waits for the backend row to go first, then for the list to drop the name.
        AppHost.waitFor(() -> membership(db) == null, 10000);
        assertNull(membership(db));
        assertTrue(AppHost.waitFor(() -> !Screens.rows(rows).contains(userName), 5000));
    }
}
