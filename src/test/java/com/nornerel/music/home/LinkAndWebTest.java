package com.nornerel.music.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.R;
import com.nornerel.music.activities.common.WelcomeActivity;
import com.nornerel.music.activities.user.UCenterActivity;
import com.nornerel.music.cache.Cache;
import com.nornerel.music.helper.share.ShareActivity;
import com.nornerel.music.host.AppHost;
import com.nornerel.sharesdk.model.SocialShareScene;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LinkAndWebTest {

    /**
     * Same clean start as the home tests: backend running, no login, no leftover started intents.
     */
    @Before
    public void setUp() {
        AppHost.server();
        AppHost.loggedOut();
        HomeScreen.clearStarted();
    }

    @Test
    public void aYybLinkOpenedWhileTheAppRunsOpensItsScreen() {
        Activity main = HomeScreen.launchToFeed();

        // (the launch image the first start saved would be decoded from its file, which this host
        // cannot do; the second start shows the default one)
        Cache.getInstance().deleteLaunchImage(main);
        // the system hands the link to the launcher activity, which passes it to the running main
        // screen (singleTask: it arrives through onNewIntent)
        Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("YYB://user?id=2"))).setup();
        // A one-element array so the lambda can keep the intent it polled.
        Intent[] toMain = new Intent[1];
        AppHost.waitFor(() -> (toMain[0] = HomeScreen.nextStarted()) != null, 15000);
        // Delivering the intent by hand plays the part of the system routing it to the running
        // singleTask main screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, toMain[0]);

        // The main screen starts the user screen while it handles the new intent, so that intent
        // is already queued here. The id 2 from the link arrives as the user.id extra.
        Intent opened = HomeScreen.nextStarted();
        assertEquals(UCenterActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("user.id", 0));
    }

    @Test
    public void aWebPageOpensInTheBridgeAndItsCallsReachTheApp() throws Exception {
        AppHost.loginAs(4);
        Activity main = HomeScreen.launchToFeed();

        // the first top banner links the app's page /web/summer-camp.html
        HomeScreen.tapBanner((Banner) main.findViewById(R.id.yi_banner), 0);
        // The banner tap's intent is started with its WebView reporting the page as loaded.
        Activity web = HomeScreen.startWebScreen(HomeScreen.nextStarted());
        WebView view = (WebView) web.findViewById(R.id.yi_web_view);
        ShadowWebView page = shadowOf(view);
        String url = AppHost.server().getBaseUrl() + "/web/summer-camp.html";
        assertEquals(url, page.getLastLoadedUrl());
        // The "Basic " prefix is stripped and the token is mapped back to a user through the
        // backend's Db. A missing header ends the test with a NullPointerException.
        assertEquals(4, AppHost.server().db().userOfToken(
                page.getLastAdditionalHttpHeaders().get("Authorization").substring("Basic ".length())));

        // the page's script calls setShareInfo with the card it holds; the bridge script signals the
        // queue, the app fetches it, and the page returns it through the yy:// address
        JSONObject card = JSON.parseObject(shareCardOf(get(url)));
        // The card is the one the served page embeds, with the page's own address added as uri.
        card.put("uri", url);
        // fastjson's ordered object keeps handlerName, data and callbackId in insertion order in
        // the JSON text.
        JSONObject call = new JSONObject(true);
        call.put("handlerName", "setShareInfo");
        call.put("data", card.toJSONString());
        call.put("callbackId", "cb_1_1");
        JSONArray queue = new JSONArray();
        queue.add(call);
        WebViewClient client = page.getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(view, "yy://__QUEUE_MESSAGE__/"));
        // URLEncoder writes spaces as '+'. They are sent as %20 so the queue decodes back with its
        // spaces.
        assertTrue(client.shouldOverrideUrlLoading(view, "yy://return/_fetchQueue/"
                + URLEncoder.encode(queue.toJSONString(), "UTF-8").replace("+", "%20")));

        // The app's answer is run as script and carries the callback id from the call, cb_1_1.
        assertTrue(page.getLastEvaluatedJavascript().contains("\"responseId\":\"cb_1_1\""));
        View share = web.findViewById(android.R.id.button1);
        // The handled setShareInfo call shows the share button. Clicking it starts ShareActivity
        // with the title taken from the card.
        assertTrue(share.isShown());
        HomeScreen.click(share);
        Intent sharing = HomeScreen.nextStarted();
        assertEquals(ShareActivity.class.getName(), sharing.getComponent().getClassName());
        SocialShareScene scene = (SocialShareScene) sharing.getSerializableExtra(ShareActivity.SHARE_CONTENT);
        assertEquals("暑期视唱集训营", scene.getTitle());
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The "\A" delimiter makes the whole body one token, so next returns the page in one
            // piece. An empty body makes next throw.
            return s.useDelimiter("\\A").next();
        }
    }

    private static String shareCardOf(String html) {
        // DOTALL with a non-greedy group lets the JSON span lines and ends the match at the first
        // closing script tag. assertTrue fails the test when the page has no such block.
        Matcher m = Pattern.compile("<script id=\"share-info\" type=\"application/json\">(.*?)</script>",
                Pattern.DOTALL).matcher(html);
        assertTrue(m.find());
        return m.group(1).trim();
    }
}
