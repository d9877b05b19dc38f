/*
 * Follows a teacher from her user page and checks the follow from three sides: the backend's
 * follow record, her fans list and my follow list. It then unfollows. Each page is opened as a
 * started activity with Screens.followStarted, and backend changes are awaited with
 * AppHost.waitFor because the requests answer asynchronously.
 */
package com.nornerel.music.me;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.activities.MainTab;
import com.nornerel.music.activities.user.UCenterActivity;
import com.nornerel.music.host.AppHost;
import com.nornerel.music.util.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FollowTest extends MeTest {

    /**
     * On a teacher's page I follow her: she is in my follow list and I am in her fans list; a
     * second tap unfollows.
     */
    @Test
    public void followUnfollowAndBothLists() {
        JSONObject me = Users.create(Users.HOBBYIST);
        int id = me.getIntValue("id");
        AppHost.loginAs(id);
        MainActivity main = Screens.mainOnTab(MainTab.ME);

        UserUtils.openUCenter(main, Users.NORMAL_TEACHER);
        Activity page = Screens.followStarted();
        assertTrue(page instanceof UCenterActivity);
        View follow = page.findViewById(R.id.yi_follow_btn);
        // Waits for the follow button to become visible before its label is checked and it is
        // tapped.
        assertTrue(AppHost.waitFor(() -> follow.getVisibility() == View.VISIBLE, 5000));
        Screens.assertShows(page, "关注");
        Screens.click(follow);
        assertTrue(AppHost.waitFor(() -> Users.follows(id, Users.NORMAL_TEACHER), 5000));
        Screens.assertShows(page, "已关注");

        Screens.click(page.findViewById(R.id.yi_followed_btn));
        Activity herFans = Screens.followStarted();
        Screens.assertShows(herFans, "粉丝");
        Screens.assertShows(herFans, me.getString("name"));

        // The follow-list entry lives on the main activity, which stays alive behind the pages
        // opened since.
        Screens.click(main.findViewById(R.id.yi_focus));
        Activity myFollows = Screens.followStarted();
        Screens.assertShows(myFollows, "我的关注");
        Screens.assertShows(myFollows, "陈琴");

        // follow still refers to the button on her user page, so this tap unfollows from there.
        Screens.click(follow);
        assertTrue(AppHost.waitFor(() -> !Users.follows(id, Users.NORMAL_TEACHER), 5000));
        assertFalse(Users.follows(id, Users.NORMAL_TEACHER));
    }
}
