/*
 * Robolectric tests of the home tab and of how links open, run against the local backend
 * replacement from AppHost and driven through HomeScreen helpers. Each test starts with a running
 * backend, no login and an empty queue of started activities. Data is written straight into the
 * backend's Db tables before the app launches. Results are read back as on-screen text or as the
 * intents the app started.
 */
package com.nornerel.music.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.R;
import com.nornerel.music.fragment.BridgetWebFragment;
import com.nornerel.music.host.AppHost;
import com.nornerel.music.util.ComponentUriBrowseUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import backend.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

    /**
     * Runs before each test so that what an earlier test left in the process does not leak in: a
     * stopped server, a login, or intents no one read yet.
     */
    @Before
    public void setUp() {
        AppHost.server();
        AppHost.loggedOut();
        // Draining here makes nextStarted in a test return only what that test caused, so its
        // assertNull checks cannot see an older intent.
        HomeScreen.clearStarted();
    }

    @Test
    public void withTheBackendDownTheHomeTabOffersARetryThatLoadsTheFeed() {
        // The backend is stopped before launch so the first feed request fails and the loading
        // page shows its retry text. The finally block brings a new server up on the same port
        // even when the wait fails, so later tests still have a backend.
        AppHost.stopServer();
        Activity main;
        try {
            main = AppHost.launch(HomeScreen.launcher());
            View page = main.findViewById(R.id.yi_loading_page);
            assertTrue(AppHost.waitFor(() -> AppHost.screenText(page).contains("网络不可用，点击重试"), 15000));
        } finally {
            AppHost.server();
        }
        // The retry is clicked only after the server is back, so the reload it triggers can
        // succeed and the news tabs appear.
        HomeScreen.click(main.findViewById(R.id.yi_page_loading_container));

        assertTrue(AppHost.waitFor(() -> HomeScreen.shown(main.findViewById(R.id.yi_tab_00)), 15000));
        assertTrue(AppHost.screenText(HomeScreen.list(main)).contains("林晓声 / 视唱练耳"));
    }

    @Test
    public void trainingNewsShowsHowOftenATrackWasSungAndItsBestScoredSinger() {
        Db db = AppHost.server().db();
        // The fifth seeded track. Its set's name and its number make the row title: a set named S
        // with track number 3 gives "S-第3首".
        JSONObject track = db.table("tracks").all().get(4);
        JSONObject set = db.table("trackSets").get(track.getIntValue("trackSetId"));
        // Two takes on the same track, from users 5 and 4. Only user 5's take is scored, so it is
        // the best-scored take the row reports.
        JSONObject good = take(db, 5, track.getIntValue("id"));
        take(db, 4, track.getIntValue("id"));
        score(db, good.getIntValue("id"), 88);

        Activity main = HomeScreen.launchToFeed();
        // readDown scrolls through the whole list, so rows below the first screen are read too.
        // The LinkedHashSet drops repeated lines and keeps first-seen order, which the index
        // comparisons below rely on.
        List<String> rows = new ArrayList<>(HomeScreen.readDown(HomeScreen.list(main)));

        // The title must come after the "热门训练" heading in reading order, and the line right after
        // it must be the scored singer's line.
        int title = rows.indexOf(set.getString("name") + "-第" + track.getIntValue("number") + "首");
        assertTrue(title > rows.indexOf("热门训练"));
        assertEquals("李想 得分 88 ，排名第一", rows.get(title + 1));
        assertTrue(rows.contains("0 人已练习"));
    }

    /** A published solfege take, as the solfege part stores it: a post of type 2 on the track. */
    private static JSONObject take(Db db, int userId, int trackId) {
        JSONObject content = new JSONObject();
        content.put("text", "");
        content.put("record", "/record/take.mp3");
        content.put("duration", 30);
        JSONObject post = new JSONObject();
        post.put("creatorId", userId);
        post.put("type", 2);
        post.put("status", 1);
        post.put("trackId", trackId);
        post.put("time", "2030-02-01 10:00:00");
        post.put("content", content);
        // The stored row is returned so the caller can read its id to attach a score.
        return db.table("posts").insert(post);
    }

    /** A teacher's scoring comment on a post. */
    private static void score(Db db, int postId, int total) {
        JSONObject c = new JSONObject();
        c.put("postId", postId);
        c.put("creatorId", 1);
        c.put("text", "音准不错");
        c.put("status", 1);
        c.put("time", "2030-02-01 11:00:00");
        c.put("totalScore", total);
        // The six part scores add up to 88 (4 × 15 + 2 × 14), the total the one caller passes.
        c.put("scores", "15,15,15,15,14,14");
        c.put("level", 1);
        db.table("comments").insert(c);
    }

    @Test
    public void linksWithoutTheirIdsOpenNothingAndOtherAddressesOpenAsWebPages() {
        Context context = RuntimeEnvironment.getApplication();

        // A post link and a pay link both return false and start nothing; the assertNull after
        // them covers both calls.
        assertFalse(ComponentUriBrowseUtil.openUrl(context, "YYB://post"));
        assertFalse(ComponentUriBrowseUtil.openUrl(context, "YYB://pay?pid=3"));
        assertNull(HomeScreen.nextStarted());

        // A festival link and a plain https address both open the bridge web screen, with the
        // address passed through unchanged as its URL argument.
        assertTrue(ComponentUriBrowseUtil.openUrl(context, "YYB://festival?id=2"));
        assertEquals("YYB://festival?id=2", webAddressOf(HomeScreen.nextStarted()));
        assertTrue(ComponentUriBrowseUtil.openUrl(context, "https://example.org/guide.html"));
        assertEquals("https://example.org/guide.html", webAddressOf(HomeScreen.nextStarted()));
    }

    @Test
    public void aLinkWithAnEmptyIdOpensNothing() {
        // An id key with an empty value is handled like a missing id.
        assertFalse(ComponentUriBrowseUtil.openUrl(RuntimeEnvironment.getApplication(), "YYB://user?id="));
        assertNull(HomeScreen.nextStarted());
    }

    private static String webAddressOf(Intent intent) {
        // The intent must name the bridge web fragment as its screen; its URL argument is returned
        // for comparison.
        assertEquals(BridgetWebFragment.class.getName(), HomeScreen.screenOf(intent).getFragmentClassName());
        return HomeScreen.screenOf(intent).getParams().getString(BridgetWebFragment.ARGS_URL);
    }

    @Test
    public void aPageFromAnotherSiteGetsNeitherTheLoginNorTheBridgeHandlers() throws Exception {
        // The user is logged in, so a missing Authorization header below comes from the page being
        // on another site and not from a missing token.
        AppHost.loginAs(4);
        Activity web = HomeScreen.startWebScreen(BridgetWebFragment.getLaunchIntent(
                RuntimeEnvironment.getApplication(), "", "https://example.org/guide.html"));
        WebView view = (WebView) web.findViewById(R.id.yi_web_view);

        assertEquals("https://example.org/guide.html", shadowOf(view).getLastLoadedUrl());
        // No extra headers at all, so the login token is not sent to the other site.
        assertNull(shadowOf(view).getLastAdditionalHttpHeaders());
        WebViewClient client = shadowOf(view).getWebViewClient();
        // The queue signal followed by a queue return carrying a setShareInfo call; for a page
        // from another site neither may have any effect.
        client.shouldOverrideUrlLoading(view, "yy://__QUEUE_MESSAGE__/");
        client.shouldOverrideUrlLoading(view, "yy://return/_fetchQueue/" + URLEncoder.encode(
                "[{\"handlerName\":\"setShareInfo\",\"data\":\"{\\\"title\\\":\\\"x\\\"}\"}]", "UTF-8"));
        // The share button stays hidden, which shows the setShareInfo call was not handled.
        assertFalse(web.findViewById(android.R.id.button1).isShown());
    }
}
