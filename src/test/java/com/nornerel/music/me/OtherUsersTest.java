/*
 * Opens other users' pages from the ME tab, either through my fans list or through
 * Screens.throughUserRouter, which starts the user-page router and follows it to the page it
 * picks. The router tests check which page it chooses: the VIP teacher home, the ordinary
 * UCenterActivity, or its own error page. Users, follows, posts and gallery entries are written to
 * the backend before the screens load. Screen contents are awaited with Screens.assertShows or
 * AppHost.waitFor because the answers arrive asynchronously.
 */
package com.nornerel.music.me;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.activities.MainTab;
import com.nornerel.music.activities.user.UCenterActivity;
import com.nornerel.music.fragment.user.UserHomeFragment;
import com.nornerel.music.fragment.user.VipTeacherHomeFragment;
import com.nornerel.music.host.AppHost;
import com.nornerel.music.widget.ninegrid.NineGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OtherUsersTest extends MeTest {

    /** From my fans list I open a fan's page: name, role and area, counts and the fan's posts. */
    @Test
    public void fanPageShowsTheirProfileAndPosts() {
        JSONObject me = Users.create(Users.HOBBYIST);
        JSONObject fan = Users.create(Users.EXAMER);
        Users.follow(fan.getIntValue("id"), me.getIntValue("id"));
        String text = "考前练声记录" + fan.getIntValue("id");
        // The post text carries the fan's id, so it is unique to this run.
        Users.post(fan.getIntValue("id"), text);
        AppHost.loginAs(me.getIntValue("id"));
        MainActivity main = Screens.mainOnTab(MainTab.ME);
        // Waiting for the fans count to read 1 lets the follow reach the page before the fans list
        // opens; the result of the wait is not asserted.
        AppHost.waitFor(() -> "1".equals(((TextView) main.findViewById(R.id.yi_fans_count)).getText().toString()), 5000);

        Screens.click(main.findViewById(R.id.yi_fans));
        Activity fans = Screens.followStarted();
        ListView list = (ListView) fans.findViewById(R.id.yi_list);
        // Two items for one fan; the click below uses child 1 and position 1 for the fan's row.
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 8000));
        Screens.assertShows(fans, fan.getString("name"));
        list.performItemClick(list.getChildAt(1), 1, 1);

        Activity page = Screens.followStarted();
        assertTrue(page instanceof UCenterActivity);
        // The tab between role and area must match exactly, so any other separator fails this
        // check.
        Screens.assertShows(page, "考生\t江苏省 苏州市");
        Screens.assertShows(page, "帖子 (1)");
        Screens.assertShows(page, text);
        assertEquals(fan.getString("name"), ((TextView) page.findViewById(R.id.yi_toolbar_title)).getText().toString());
        // The fan follows one user, me, so their following count is 1.
        assertEquals("1", ((TextView) page.findViewById(R.id.yi_following_count)).getText().toString());
    }

    /** A VIP teacher's page: the header, introduction, gallery and news; following toggles the button. */
    @Test
    public void vipTeacherPageShowsHomeAndFollows() {
        JSONObject me = Users.create(Users.HOBBYIST);
        String news = "今天讲视唱的节奏" + me.getIntValue("id");
        // Posting as the VIP teacher gives the news list an entry with known text.
        Users.post(Users.VIP_TEACHER, news);
        AppHost.loginAs(me.getIntValue("id"));
        MainActivity main = Screens.mainOnTab(MainTab.ME);

        Activity home = Screens.throughUserRouter(main, Users.VIP_TEACHER);
        assertTrue(Screens.fragment(home) instanceof VipTeacherHomeFragment);
        Screens.assertShows(home, "林晓声");
        Screens.assertShows(home, "北京音乐学院附中");
        Screens.assertShows(home, "视唱练耳教学二十年");
        // The stored gallery fills three grid cells; the gallery test below grows it to ten.
        assertEquals(3, ((NineGridView) home.findViewById(R.id.yi_teacher_info_grid)).getChildCount());

        RecyclerView list = (RecyclerView) home.findViewById(R.id.yi_list_view);
        // Scrolling to position 1 makes the RecyclerView lay out the news item, which the text
        // check needs.
        list.scrollToPosition(1);
        Screens.assertShows(home, news);

        CheckedTextView state = (CheckedTextView) home.findViewById(R.id.yi_teacher_follow_state);
        // The user was just created and follows nobody, so the state starts at 关注.
        assertEquals("关注", state.getText().toString());
        Screens.click(home.findViewById(R.id.yi_follow_btn));
        assertTrue(AppHost.waitFor(() -> "已关注".equals(state.getText().toString()), 5000));
        assertTrue(Users.follows(me.getIntValue("id"), Users.VIP_TEACHER));
        Screens.click(home.findViewById(R.id.yi_follow_btn));
        assertTrue(AppHost.waitFor(() -> "关注".equals(state.getText().toString()), 5000));
        assertFalse(Users.follows(me.getIntValue("id"), Users.VIP_TEACHER));
    }

    /** A teacher who left the teacher details out: the page still shows the follow counts. */
    @Test
    public void teacherWithoutDetailsPageShowsFollowCounts() {
        JSONObject teacher = Users.create(Users.TEACHER);
        // Drops the teacher details, which is the case this test covers.
        teacher.remove("teacher");
        JSONObject fan = Users.create(Users.HOBBYIST);
        Users.follow(fan.getIntValue("id"), teacher.getIntValue("id"));
        // Nobody logs in for this test.
        MainActivity main = Screens.mainOnTab(MainTab.ME);

        Activity page = Screens.throughUserRouter(main, teacher.getIntValue("id"));

        assertTrue(page instanceof UCenterActivity);
        // One follower, from the follow made above.
        assertTrue(AppHost.waitFor(() -> "1".equals(((TextView) page.findViewById(R.id.yi_followed_count)).getText().toString()), 5000));
    }

    /** The user page router sends a teacher below VIP level to the ordinary user page. */
    @Test
    public void routerOpensOrdinaryPageForNormalTeacher() {
        MainActivity main = Screens.mainOnTab(MainTab.ME);

        Activity page = Screens.throughUserRouter(main, Users.NORMAL_TEACHER);

        assertTrue(page instanceof UCenterActivity);
        Screens.assertShows(page, "陈琴");
        // For a teacher below VIP level, yi_v is gone on this page.
        assertEquals(View.GONE, page.findViewById(R.id.yi_v).getVisibility());
    }

    /** The user page router ends its loading with the error page for a user the backend does not know. */
    @Test
    public void routerShowsTheErrorPageForAnUnknownUser() {
        MainActivity main = Screens.mainOnTab(MainTab.ME);
        // Paused as in throughUserRouter. Here the router stays open on its error page, so the
        // test follows it by hand and does its own cleanup.
        ShadowChoreographer.setPaused(true);
        UserHomeFragment.launch(main, 99999);
        Activity router = Screens.followStarted();
        try {
            assertTrue(AppHost.waitFor(() -> Screens.text(router).contains("加载失败，请点击重试"), 10000));
        } finally {
            // finish followed by reap destroys the router. Unpausing in finally gives later tests
            // a running Choreographer even if the wait fails.
            router.finish();
            Screens.reap();
            ShadowChoreographer.setPaused(false);
        }
    }

    /** A VIP teacher's gallery of ten pictures shows eight with "+2", which opens all ten. */
    @Test
    public void vipTeacherGalleryOfMoreThanEightOpensThemAll() {
        // Pads the stored gallery of user 2 up to ten entries by repeating one image.
        JSONArray gallery = AppHost.server().db().table("teacherHomes").first(t -> t.getIntValue("userId") == 2).getJSONArray("gallery");
        while (gallery.size() < 10) {
            gallery.add("/image/school/campus.png");
        }
        MainActivity main = Screens.mainOnTab(MainTab.ME);

        Activity home = Screens.throughUserRouter(main, 2);
        NineGridView grid = (NineGridView) home.findViewById(R.id.yi_teacher_info_grid);
        // Eight cells are shown and the last carries the rest as a count: 10 − 8 = 2, hence "+2".
        Screens.assertShows(home, "+2");
        // Child 7 is the eighth cell, the one showing "+2".
        Screens.click(grid.getChildAt(7));
        Activity all = Screens.followStarted();
        // getOriginalAdapter counts the pictures alone, leaving out header and footer rows.
        assertEquals(10, ((GridViewWithHeaderAndFooter) all.findViewById(R.id.yi_grid)).getOriginalAdapter().getCount());
    }
}
