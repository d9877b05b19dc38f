package com.nornerel.music.club;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.activities.MainTab;
import com.nornerel.music.fragment.club.ClubMainFragment;
import com.nornerel.music.fragment.club.ClubNewsFragment;
import com.nornerel.music.fragment.club.HotClubFragment;
import com.nornerel.music.fragment.club.MineClubFragment;
import com.nornerel.music.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The club tab: news of my clubs, the clubs I joined, the hot clubs.
 */
@RunWith(RobolectricTestRunner.class)
public class ClubListsTest {

    /** An examer who is a member of seeded club 1, which holds a seeded post. */
    private static final int MEMBER = 4;

    @Before
    public void setUp() {
        AppHost.server();
        AppHost.loggedOut();
    }

    @Test
    public void clubTabShowsNewsMyClubsAndHotClubs() {
        Db db = AppHost.server().db();
        AppHost.loginAs(MEMBER);
        MainActivity main = Screens.openTab(MainTab.GROUP);
        ClubMainFragment tab = AppHost.waitForFragment(main, ClubMainFragment.class);

        // a member of a club lands on the news of his clubs: the newest post of club 1
        JSONObject post = db.table("posts").newest(p -> p.getIntValue("groupId") == 1).get(0).getJSONObject("content");
        ClubNewsFragment news = AppHost.waitForFragment(main, ClubNewsFragment.class);
        assertTrue(Screens.waitForRow((ListView) news.getView().findViewById(R.id.yi_list), post.getString("text")));

        // "my clubs": the clubs he joined
        tab.getView().findViewWithTag("3").performClick();
        MineClubFragment mine = AppHost.waitForFragment(main, MineClubFragment.class);
        List<JSONObject> joined = db.table("clubMembers").find(m -> m.getIntValue("userId") == MEMBER);
        ListView mineList = (ListView) mine.getView().findViewById(R.id.yi_list);
        for (JSONObject m : joined) {
            String name = db.table("clubs").get(m.getIntValue("groupId")).getString("name");
            assertTrue(name, Screens.waitForRow(mineList, name));
        }
        assertEquals(joined.size(), mineList.getAdapter().getCount());

        // the title menu switches to the hot clubs: every club, with a join state for each
        tab.getView().findViewById(R.id.yi_title_bar).performClick();
        PopupWindow menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) menu.getContentView();
        items.performItemClick(items.getChildAt(1), 1, 1);
        HotClubFragment hot = AppHost.waitForFragment(main, HotClubFragment.class);
        ListView hotList = (ListView) hot.getView().findViewById(R.id.yi_list);
        for (JSONObject club : db.table("clubs").all()) {
            assertTrue(club.getString("name"), Screens.waitForRow(hotList, club.getString("name")));
        }
        String hotText = Screens.rows(hotList);
        assertTrue(hotText, hotText.contains("已加入"));
        assertTrue(hotText, hotText.contains("申请"));
        assertFalse(tab.getView().findViewById(R.id.yi_tab_container).getVisibility() == View.VISIBLE);
    }
}
