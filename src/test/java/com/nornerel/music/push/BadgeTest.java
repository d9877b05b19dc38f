/*
 * Tests that backend events put a red dot on a main tab icon and on the entry inside it, and that
 * both the dot and the event go once the user opens the content. Each test makes one user act
 * through AppHost.call and launches the app as the user to be notified. It reads dots with
 * Device.badgeShown and finally polls /api/event/get until that user's event list is empty. tab
 * finds a main tab by the position of its MainTab in MainTab.arrays(), and tabIcon finds the
 * tab_icon view inside it.
 */
package com.nornerel.music.push;

import android.app.Activity;
import android.view.View;
import android.widget.TabHost;

import com.alibaba.fastjson.JSONArray;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainTab;
import com.nornerel.music.base.ReuseActivity;
import com.nornerel.music.fragment.club.ClubHomeFragment;
import com.nornerel.music.fragment.club.ClubTab;
import com.nornerel.music.fragment.user.UserAskListFragment;
import com.nornerel.music.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * New content puts a red dot on the main tab (and the entry) that leads to it; once the user has
 * looked, the dot goes and the backend no longer reports the event.
 */
@RunWith(RobolectricTestRunner.class)
public class BadgeTest {

    @Before
    public void setUp() {
        AppHost.server();
        // Club homes and ask lists left open by an earlier test would not be opened again, so
        // their records are forgotten first.
        Device.closeScreens(ClubHomeFragment.class, UserAskListFragment.class);
    }

    @Test
    public void aNewClubPostBadgesTheClubTabUntilTheTabIsOpened() {
        // the club's creator posts in club 1, whose member user 4 is
        AppHost.call(1, "/api/group/post/submit", "groupId", 1, "text", "本周视唱任务已发布，请按时练习");

        Activity main = Device.launchAs(4);
        View group = tabIcon(main, MainTab.GROUP);
        assertTrue(AppHost.waitFor(() -> Device.badgeShown(group), 10000));
        // Only the tab leading to the new content is marked; the ME tab stays clear.
        assertFalse(Device.badgeShown(tabIcon(main, MainTab.ME)));

        tab(main, MainTab.GROUP).performClick();

        assertTrue(AppHost.waitFor(() -> !Device.badgeShown(group), 10000));
        // The dot going is not enough: opening the tab must also make the backend drop user 4's
        // event, so the list polled here comes back empty.
        assertTrue(AppHost.waitFor(() -> eventsOf(4).isEmpty(), 5000));
    }

    @Test
    public void aQuestionBadgesTheTeachersMeTabUntilTheQuestionsAreOpened() {
        // askTo 1 addresses the question to user 1, who is the user launched next.
        AppHost.call(4, "/api/post/submit", "text", "老师，视唱时换气总是打断乐句怎么办？", "askTo", 1);

        Activity main = Device.launchAs(1);
        View me = tabIcon(main, MainTab.ME);
        assertTrue(AppHost.waitFor(() -> Device.badgeShown(me), 10000));

        tab(main, MainTab.ME).performClick();
        // yi_ask_badge exists only once the ME tab's page is built, so the test waits for it
        // before reading its dot.
        assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.yi_ask_badge) != null, 5000));
        View asks = main.findViewById(R.id.yi_ask_badge);
        assertTrue(Device.badgeShown(asks));
        main.findViewById(R.id.yi_my_ask).performClick();

        // Both the entry's dot and the tab's dot must go after the question list is opened.
        assertTrue(AppHost.waitFor(() -> !Device.badgeShown(asks) && !Device.badgeShown(me), 10000));
        assertTrue(AppHost.waitFor(() -> eventsOf(1).isEmpty(), 5000));
        // Device.started() drains every start since the launch; find picks the ReuseActivity
        // intent among them, which is started and must show UserAskListFragment.
        Activity list = AppHost.start(Device.find(Device.started(), ReuseActivity.class));
        assertEquals(UserAskListFragment.class, ((ReuseActivity) list).getCurrentFragment().getClass());
        Device.assertShows(list, "老师，视唱时换气总是打断乐句怎么办？");
    }

    /** A new application badges the club's info tab for its creator until the info has been seen. */
    @Test
    public void anApplicationBadgesTheInfoTabOfTheClubsCreatorUntilItIsSeen() {
        // club 2 asks new members to apply; its creator is user 2
        AppHost.call(5, "/api/group/member/apply", "groupId", 2, "remark", "想参加伴奏训练");
        Activity main = Device.launchAs(2);
        assertTrue(AppHost.waitFor(() -> Device.badgeShown(tabIcon(main, MainTab.GROUP)), 10000));

        // Opens club 2's home directly rather than through the main tab.
        Activity club = AppHost.start(ClubHomeFragment.getLaunchIntent(main, 2, 0));
        assertTrue(AppHost.waitFor(() -> club.findViewById(R.id.yi_club_tab) != null, 10000));
        TabHost tabs = (TabHost) club.findViewById(R.id.yi_club_tab);
        // Club tabs are found by the ordinal of ClubTab, so that enum's order must match the order
        // in which the tabs are added.
        View info = tabs.getTabWidget().getChildTabViewAt(ClubTab.INFO.ordinal());
        assertTrue(Device.badgeShown(info.findViewById(R.id.tab_icon)));
        // Only the info tab is marked; the discussion tab stays clear.
        assertFalse(Device.badgeShown(tabs.getTabWidget().getChildTabViewAt(ClubTab.DISCUSS.ordinal())
                .findViewById(R.id.tab_icon)));

        info.performClick();

        assertTrue(AppHost.waitFor(() -> !Device.badgeShown(info.findViewById(R.id.tab_icon)), 10000));
        assertTrue(AppHost.waitFor(() -> eventsOf(2).isEmpty(), 5000));
    }

    private static List<Object> eventsOf(int userId) {
        // The answer is cast to JSONArray, so any other kind of answer fails here with a
        // ClassCastException.
        return (JSONArray) AppHost.call(userId, "/api/event/get");
    }

    private static View tab(Activity main, MainTab tab) {
        TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
        // A tab missing from arrays() gives index -1, and getChildTabViewAt then returns null, so
        // tabIcon fails on it.
        return host.getTabWidget().getChildTabViewAt(MainTab.arrays().indexOf(tab));
    }

    private static View tabIcon(Activity main, MainTab tab) {
        return tab(main, tab).findViewById(R.id.tab_icon);
    }
}
