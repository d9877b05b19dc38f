/*
 * Checks the home feed on the main tab screen against the test server's posts and comments tables.
 * Tests insert rows directly through post and take, open the feed with HomeScreen, tap the feed
 * tab yi_tab_01, and read the RecyclerView rows as text. They scroll with readDown so page
 * requests fire. Tests that add rows dated 2031 sort them first, so they remove them in finally to
 * keep other tests' counts intact.
 */
package com.nornerel.music.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainTab;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.fragment.post.AuditionPostDetailFragment;
import com.nornerel.music.fragment.user.UserHomeFragment;
import com.nornerel.music.host.AppHost;
import com.nornerel.music.host.DeviceAudio;
import com.nornerel.music.view.ListPlayerButton.PlayerState;
import com.nornerel.music.widget.ListPlayerView;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import backend.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @Before
    public void setUp() {
        AppHost.server();
        AppHost.loggedOut();
        // Clearing the recorded starts means nextStarted in a test sees only intents that test
        // caused.
        HomeScreen.clearStarted();
    }

    /** A post as PostPart stores what the app publishes. */
    private static JSONObject post(Db db, int creatorId, String time, String text) {
        // Stores a type 1, status 1 post whose content holds the text and an empty images field,
        // and returns the row insert gave back.
        JSONObject content = new JSONObject();
        content.put("text", text);
        content.put("images", "");
        JSONObject post = new JSONObject();
        post.put("creatorId", creatorId);
        post.put("type", 1);
        post.put("status", 1);
        post.put("time", time);
        post.put("content", content);
        return db.table("posts").insert(post);
    }

    /** A sung take of the given seconds, newer than the other posts. */
    private static JSONObject take(Db db, String text, int duration) {
        // Creator 4 and a 2031 time put the take ahead of the seeded posts. The returned row is
        // then changed to type 3, with a record path and a duration in seconds.
        JSONObject take = post(db, 4, "2031-01-01 08:00:00", text);
        take.put("type", 3);
        take.getJSONObject("content").fluentPut("record", "/solfege/audio/c4.wav").put("duration", duration);
        return take;
    }

    @Test
    public void feedShowsTheNewestPostsAndLoadsTheNextPageAtTheEnd() {
        Db db = AppHost.server().db();
        // With 22 daily posts, the first page holds days 22 down to 3, which is 20 posts. Day 2 is
        // missing until the next page is fetched, and day 1 arrives with it.
        for (int day = 1; day <= 22; day++) {
            post(db, 4, String.format("2030-01-%02d 08:00:00", day), "练声打卡第" + day + "天");
        }
        Activity main = HomeScreen.launchToFeed();
        RecyclerView list = HomeScreen.list(main);

        HomeScreen.click(main.findViewById(R.id.yi_tab_01));
        Set<String> firstPage = HomeScreen.readDown(list);

        assertTrue(firstPage.contains("练声打卡第22天"));
        assertTrue(firstPage.contains("练声打卡第3天"));
        assertFalse(firstPage.contains("练声打卡第2天"));
        // reaching the end asked for page 2; it comes and the list goes on with it
        assertTrue(AppHost.waitFor(() -> HomeScreen.readDown(list).contains("练声打卡第1天"), 10000));
    }

    @Test
    public void feedEndsWhenTheNextPageIsEmpty() {
        Db db = AppHost.server().db();
        // Fetches every current post in one page of up to 1000 to know how many the server already
        // has.
        int have = ((JSONArray) AppHost.call(4, "/api/news/common", "pageNumber", 1, "pageSize", 1000)).size();
        // two full pages, so the third asked for is empty
        for (int i = have; i < 40 || i % 20 != 0; i++) {
            // Dated 2020, these rows sort below the existing posts, with minutes cycling through i
            // % 60.
            post(db, 4, String.format("2020-01-01 08:%02d:00", i % 60), "旧日练习" + i);
        }
        Activity main = HomeScreen.launchToFeed();
        RecyclerView list = HomeScreen.list(main);
        HomeScreen.click(main.findViewById(R.id.yi_tab_01));

        View root = main.getWindow().getDecorView();
        // Each poll scrolls down again so the next page is requested, until the end-of-list text
        // "已加载全部" appears or 15 s pass.
        assertTrue(AppHost.waitFor(() -> {
            HomeScreen.readDown(list);
            return AppHost.screenText(root).contains("已加载全部");
        }, 15000));
    }

    /** A sung take played in the feed no longer keeps the screen on once the user leaves the home tab. */
    @Test
    public void leavingTheHomeTabWhileATakePlaysLetsTheScreenSleep() {
        DeviceAudio.wavPlayback();
        // The nanoTime suffix makes the text unique, so row finds only this take.
        String text = "今天的试唱 " + System.nanoTime();
        Db db = AppHost.server().db();
        int id = take(db, text, 1).getIntValue("id");
        try {
            Activity main = HomeScreen.launchToFeed();
            HomeScreen.click(main.findViewById(R.id.yi_tab_01));
            View row = HomeScreen.row(HomeScreen.list(main), text);
            assertNotNull(row);
            ListPlayerView player = (ListPlayerView) row.findViewById(R.id.widget_content_player);
            player.performClick();
            assertTrue(AppHost.waitFor(() -> player.getState() == PlayerState.STATE_PLAYING, 5000));
            // While the take plays, the latest wake lock must be held.
            assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

            TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
            // The live tab's index follows its position in MainTab.arrays().
            int live = MainTab.arrays().indexOf(MainTab.LIVE);
            host.getTabWidget().getChildTabViewAt(live).performClick();
            assertTrue(AppHost.waitFor(() -> host.getCurrentTab() == live, 2000));
            // Idling the main looper for 15 s lets delayed work after the tab change run before
            // the lock is checked.
            ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);

            assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        } finally {
            // the other tests count the newest posts
            db.table("posts").remove(id);
        }
    }

    /** In a time zone a half hour off whole hours, a take in the feed shows its own length. */
    @Test
    public void aTakeInTheFeedShowsItsLengthInAZoneOffByHalfAnHour() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is saved for restoring in finally. Kolkata is UTC+5:30, half an hour
        // off whole hours.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        String text = "半小时时区的试唱 " + System.nanoTime();
        Db db = AppHost.server().db();
        JSONObject take = take(db, text, 75);
        try {
            Activity main = HomeScreen.launchToFeed();
            HomeScreen.click(main.findViewById(R.id.yi_tab_01));
            View player = HomeScreen.row(HomeScreen.list(main), text).findViewById(R.id.widget_content_player);
            // 75 seconds must read as 1 minute 15 seconds, shown as 1'15".
            assertEquals("1'15\"", ((TextView) player.findViewById(R.id.duration)).getText().toString());
        } finally {
            TimeZone.setDefault(zone);
            // the other tests count the newest posts
            db.table("posts").remove(take.getIntValue("id"));
        }
    }

    /** A comment in the feed is headed by the one who wrote it, not by the author of the post it quotes. */
    @Test
    public void aCommentInTheFeedShowsItsWriterInItsHeader() {
        String text = "这段我也唱跑了 " + System.nanoTime();
        Db db = AppHost.server().db();
        JSONObject comment = new JSONObject();
        // The comment is on post 2 and written by user 4. The row's header must show the writer's
        // name, while the quoted post shows its own author.
        comment.put("postId", 2);
        comment.put("creatorId", 4);
        comment.put("text", text);
        comment.put("status", 1);
        comment.put("time", "2031-01-01 08:00:00");
        int id = db.table("comments").insert(comment).getIntValue("id");
        try {
            Activity main = HomeScreen.launchToFeed();
            HomeScreen.click(main.findViewById(R.id.yi_tab_01));
            View row = HomeScreen.row(HomeScreen.list(main), text);
            assertEquals("王小雨", ((TextView) row.findViewById(R.id.widget_user_name)).getText().toString());
            assertTrue(AppHost.screenText(row.findViewById(R.id.widget_comment_post)).contains("周乐和"));
        } finally {
            // the other tests count the newest news
            db.table("comments").remove(id);
        }
    }

    @Test
    public void tappingABannerOrAnItemOpensItsScreen() {
        Activity main = HomeScreen.launchToFeed();

        // the second top banner links YYB://post?id=1
        HomeScreen.tapBanner((Banner) main.findViewById(R.id.yi_banner), 1);
        FragmentParameter banner = HomeScreen.screenOf(HomeScreen.nextStarted());
        assertEquals(AuditionPostDetailFragment.class.getName(), banner.getFragmentClassName());
        assertEquals(1, banner.getParams().getInt(AuditionPostDetailFragment.ARGS_ID));

        // a recommended teacher's card
        View info = HomeScreen.textView(main.findViewById(R.id.head_teacher), "林晓声 / 视唱练耳");
        HomeScreen.click((View) info.getParent().getParent());
        FragmentParameter teacher = HomeScreen.screenOf(HomeScreen.nextStarted());
        assertEquals(UserHomeFragment.class.getName(), teacher.getFragmentClassName());
        assertEquals(1, teacher.getParams().getInt("args.id"));

        HomeScreen.click(main.findViewById(R.id.yi_tab_01));
        // The feed row carrying post 2's text must open the post detail with id 2.
        View row = HomeScreen.row(HomeScreen.list(main), "声乐考试前一周注意休息，少说话多喝温水。");
        assertNotNull(row);
        HomeScreen.click(row);
        FragmentParameter item = HomeScreen.screenOf(HomeScreen.nextStarted());
        assertEquals(AuditionPostDetailFragment.class.getName(), item.getFragmentClassName());
        assertEquals(2, item.getParams().getInt(AuditionPostDetailFragment.ARGS_ID));
    }
}
