/*
 * Tests of sharing. A share menu starts ShareActivity with a SocialShareScene card, and tapping a
 * platform there hands the card to the WeChat or QQ package. A completed WeChat share is reported
 * to the backend's shares table with user, content type, content id and channel. setUp installs
 * com.tencent.mm so that WeChat counts as present, and drains earlier starts. shareTo checks the
 * two starts a WeChat share makes and starts WXEntryActivity so the sheet finishes; assertReported
 * reads the newest shares row. Missing apps and a cancel in QQ must close the sheet with no row
 * added.
 */
package com.nornerel.music.push;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.TabHost;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainTab;
import com.nornerel.music.base.ReuseActivity;
import com.nornerel.music.fragment.BridgetWebFragment;
import com.nornerel.music.helper.share.FetchShareDataUtil;
import com.nornerel.music.helper.share.ShareActivity;
import com.nornerel.music.host.AppHost;
import com.nornerel.music.util.PostUtils;
import com.nornerel.music.wxapi.WXEntryActivity;
import com.nornerel.sharesdk.model.SocialShareScene;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing to WeChat: the share sheet gets the card, the WeChat stand-in takes the message and
 * answers through the app's wxapi activity, and the app reports the share to the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Package the share code looks for; installed in setUp and removed again by the test that runs
     * without it.
     */
    private static final String WECHAT = "com.tencent.mm";

    @Before
    public void setUp() {
        AppHost.server();
        AppHost.loggedOut();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = WECHAT;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        // Drains starts left from earlier work, so each test's first Device.started() holds only
        // its own starts.
        Device.started();
    }

    @Test
    public void aPostIsSharedToWeChatAndTheShareIsReported() {
        Intent sheetIntent = sheetOfPost(1);
        SocialShareScene scene = (SocialShareScene) sheetIntent.getSerializableExtra(ShareActivity.SHARE_CONTENT);
        JSONObject stored = AppHost.server().db().table("posts").get(1);
        // The expected link of post 1, built from the backend's base URL.
        String url = AppHost.server().getBaseUrl() + "/share/1/1";
        assertEquals("林晓声的帖子", scene.getTitle());
        assertEquals(stored.getJSONObject("content").getString("text"), scene.getDesc());
        assertEquals(url, scene.getUrl());

        // tap matches sheet items by their shown label, so the Chinese platform names must match
        // the sheet's text exactly.
        Bundle weChat = shareTo(AppHost.start(sheetIntent), "微信");
        assertEquals("林晓声的帖子", weChat.title);
        assertEquals(url, weChat.url);
        // The scene comes from the _wxapi_sendmessagetowx_req_scene extra: 0 for a chat here, 1
        // for the Moments share below.
        assertEquals(0, weChat.scene);
        // User 5, content type 1, post 1, channel 2; the app share to a chat also reports channel
        // 2, while the Moments share reports 3.
        assertReported(5, 1, 1, 2);
    }

    @Test
    public void aWebPageIsSharedToMomentsAndTheShareIsReported() throws Exception {
        AppHost.loginAs(4);
        String url = AppHost.server().getBaseUrl() + "/web/summer-camp.html";
        // the page loads (the host runs no page, so the test tells the screen it has loaded) before
        // the screen shows: its loading animation would otherwise never end
        ActivityController<ReuseActivity> controller = Robolectric.buildActivity(ReuseActivity.class,
                BridgetWebFragment.getLaunchIntent(RuntimeEnvironment.getApplication(), null, url))
                .create().start().postCreate(null).resume();
        // Runs what the activity posted to the main looper, including the page load whose URL is
        // checked next.
        ShadowLooper.idleMainLooper();
        Activity web = controller.get();
        WebView view = (WebView) web.findViewById(R.id.yi_web_view);
        ShadowWebView page = shadowOf(view);
        assertEquals(url, page.getLastLoadedUrl());
        // Reports the load start and then the finish, in the order a WebView reports them, before
        // controller.visible() is called.
        page.getWebViewClient().onPageStarted(view, url, null);
        page.getWebViewClient().onPageFinished(view, url);
        controller.visible();

        // the page's script hands its share card to the app through the bridge (setShareInfo)
        JSONObject card = new JSONObject(true);
        card.put("title", "暑期视唱集训营");
        card.put("text", "七天视唱练耳集训，老师逐条点评。");
        card.put("uri", url);
        // Passing true makes fastjson keep keys in insertion order, so the serialized call lists
        // handlerName, data and callbackId as put.
        JSONObject call = new JSONObject(true);
        call.put("handlerName", "setShareInfo");
        // data holds the card as a JSON string, not as a nested object.
        call.put("data", card.toJSONString());
        call.put("callbackId", "cb_1_1");
        JSONArray queue = new JSONArray();
        queue.add(call);
        WebViewClient client = page.getWebViewClient();
        // The bridge takes two steps: the queue URL signals that messages are waiting, and the
        // return/_fetchQueue URL carries the URL-encoded queue itself.
        client.shouldOverrideUrlLoading(view, "yy://__QUEUE_MESSAGE__/");
        // URLEncoder writes spaces as +, which a URL decoder keeps as +; replacing it with %20
        // makes any space in the queue decode back to a space.
        client.shouldOverrideUrlLoading(view, "yy://return/_fetchQueue/"
                + URLEncoder.encode(queue.toJSONString(), "UTF-8").replace("+", "%20"));
        View menu = web.findViewById(android.R.id.button1);
        // The share menu must be visible once the card has come through the bridge.
        assertTrue(menu.isShown());
        menu.performClick();

        Intent sheetIntent = Device.find(Device.started(), ShareActivity.class);
        assertEquals("暑期视唱集训营", ((SocialShareScene) sheetIntent.getSerializableExtra(ShareActivity.SHARE_CONTENT)).getTitle());
        Bundle weChat = shareTo(AppHost.start(sheetIntent), "朋友圈");
        assertEquals("暑期视唱集训营", weChat.title);
        assertEquals("七天视唱练耳集训，老师逐条点评。", weChat.description);
        assertEquals(url, weChat.url);
        assertEquals(1, weChat.scene);
        // User 4, content type 7, content id 0 and channel 3 for Moments.
        assertReported(4, 7, 0, 3);
    }

    @Test
    public void theAppIsSharedFromTheMeTab() {
        // 0 launches the app logged out, so the app share is reported with userId 0.
        Activity main = Device.launchAs(0);
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildTabViewAt(MainTab.arrays().indexOf(MainTab.ME)).performClick();
        // yi_share exists only once the ME page is built.
        AppHost.waitFor(() -> main.findViewById(R.id.yi_share) != null, 3000);
        main.findViewById(R.id.yi_share).performClick();

        Intent sheetIntent = Device.find(Device.started(), ShareActivity.class);
        SocialShareScene scene = (SocialShareScene) sheetIntent.getSerializableExtra(ShareActivity.SHARE_CONTENT);
        assertEquals("音乐宝", scene.getTitle());
        Bundle weChat = shareTo(AppHost.start(sheetIntent), "微信");
        assertEquals("音乐宝", weChat.title);
        assertEquals(scene.getUrl(), weChat.url);
        // Content type 9 and id 0 for the app itself, with channel 2, as for the post shared to a
        // chat.
        assertReported(0, 9, 0, 2);
    }

    /** A sheet opened without its card shows its loading overlay until the fetched card has come, then shares it. */
    @Test
    public void aSheetFetchingItsCardShowsLoadingUntilTheCardHasCome() {
        AppHost.loginAs(5);
        Intent sheetIntent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra(ShareActivity.SHARE_TYPE, FetchShareDataUtil.ShareType.POST.getType())
                .putExtra(ShareActivity.SHARE_ID, 1);
        // the main looper is not run yet, so the card's answer cannot have come
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class, sheetIntent)
                .create().start().postCreate(null).resume();
        // Checked before any looper has run, so the fetched card cannot have arrived yet and the
        // overlay must be up.
        View loading = controller.get().findViewById(R.id.share_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());

        // After the activity is made visible, the waiting lets queued work run until the card
        // arrives and the overlay is hidden.
        controller.visible();
        assertTrue(AppHost.waitFor(() -> loading.getVisibility() == View.GONE, 10000));
        assertEquals("林晓声的帖子", shareTo(controller.get(), "微信").title);
    }

    /** Without WeChat the sheet says so and closes; QQ, not installed either, closes it too; nothing is reported. */
    @Test
    public void withoutTheTargetAppTheSheetClosesAndNothingIsReported() {
        // With the package removed, the sheet finds no WeChat.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(WECHAT);
        Intent sheetIntent = sheetOfPost(2);
        int before = AppHost.server().db().table("shares").count(s -> true);

        Activity sheet = AppHost.start(sheetIntent);
        tap(sheet, "微信");
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        // Both the toast and the finishing are checked right after the tap's short pause.
        assertTrue(sheet.isFinishing());
        // The same intent is started again to get a fresh sheet, since the first one is finishing.
        Activity again = AppHost.start(sheetIntent);
        tap(again, "QQ");
        assertTrue(again.isFinishing());

        // Neither platform's app was started.
        assertTrue(Device.started().isEmpty());
        // Pauses so that a late report would show up in the count.
        AppHost.waitFor(() -> false, 500);
        assertEquals(before, AppHost.server().db().table("shares").count(s -> true));
    }

    /** QQ takes the card to a chat or to QQ空间; the user cancels in QQ, the sheet closes, nothing is reported. */
    @Test
    public void aPostSharedToQQIsCancelledThereAndNotReported() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        Intent sheetIntent = sheetOfPost(1);
        int before = AppHost.server().db().table("shares").count(s -> true);

        for (String platform : new String[] {"QQ", "QQ空间"}) {
            Activity sheet = AppHost.start(sheetIntent);
            tap(sheet, platform);
            // QQ is started for a result, so the start is read from the sheet's shadow rather than
            // from the application's list of started activities.
            ShadowActivity.IntentForResult toQQ = shadowOf(sheet).getNextStartedActivityForResult();
            assertEquals("com.tencent.mobileqq", toQQ.intent.getComponent().getPackageName());
            assertEquals("林晓声的帖子", toQQ.intent.getStringExtra("title"));
            assertEquals(AppHost.server().getBaseUrl() + "/share/1/1", toQQ.intent.getStringExtra("targetUrl"));
            // The sheet stays open while it waits for QQ's answer; the cancel result below closes
            // it.
            assertFalse(sheet.isFinishing());
            shadowOf(sheet).receiveResult(toQQ.intent, Activity.RESULT_CANCELED, null);
            assertTrue(sheet.isFinishing());
        }
        AppHost.waitFor(() -> false, 500);
        assertEquals(before, AppHost.server().db().table("shares").count(s -> true));
    }

    /** User 5 opens the post and taps its share menu; returns the intent of the share sheet. */
    private static Intent sheetOfPost(int postId) {
        AppHost.loginAs(5);
        // Opens the detail of a normal post; its menu is button1 of the title bar, which the test
        // waits to see shown.
        Activity post = AppHost.start(PostUtils.getOpenPostDetailIntent(RuntimeEnvironment.getApplication(), postId, PostUtils.POST_TYPE_NORMAL));
        View menu = post.findViewById(android.R.id.button1);
        assertTrue(AppHost.waitFor(menu::isShown, 10000));
        menu.performClick();
        // Returns null if the menu started no ShareActivity, and the callers then fail on the null
        // intent.
        return Device.find(Device.started(), ShareActivity.class);
    }

    /** What the WeChat stand-in was handed. */
    static class Bundle {
        /**
         * Filled from the extras of the intent sent to WeChat; scene stays -1 if its extra is
         * missing.
         */
        String title;
        String description;
        String url;
        int scene;
    }

    /**
     * Taps the platform on the sheet; WeChat takes the message and answers through the app's
     * wxapi activity, which the system then starts.
     */
    private static Bundle shareTo(Activity sheet, String platform) {
        tap(sheet, platform);
        List<Intent> started = Device.started();
        // Exactly two starts: the message to WeChat first, then the answer to WXEntryActivity.
        assertEquals(2, started.size());
        Intent toWeChat = started.get(0);
        assertEquals(WECHAT, toWeChat.getComponent().getPackageName());
        Bundle sent = new Bundle();
        sent.title = toWeChat.getStringExtra("_wxobject_title");
        sent.description = toWeChat.getStringExtra("_wxobject_description");
        sent.url = toWeChat.getStringExtra("_wxwebpageobject_webpageUrl");
        sent.scene = toWeChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1);
        Intent answer = started.get(1);
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Starting WXEntryActivity delivers WeChat's answer; the sheet must then finish, and the
        // tests afterwards look for the report in shares.
        AppHost.start(answer);
        assertTrue(AppHost.waitFor(sheet::isFinishing, 10000));
        return sent;
    }

    private static void tap(Activity sheet, String platform) {
        GridView grid = (GridView) sheet.findViewById(R.id.share_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Items are built fresh from the adapter and matched by their trimmed text; the click
            // passes that built view with i as both position and id.
            View item = grid.getAdapter().getView(i, null, grid);
            if (AppHost.screenText(item).trim().equals(platform)) {
                grid.performItemClick(item, i, i);
                // A short pause after the click lets the work the click posted run.
                AppHost.waitFor(() -> false, 200);
                return;
            }
        }
        throw new AssertionError("the sheet offers no " + platform);
    }

    private static void assertReported(int userId, int contentType, int contentId, int channel) {
        // The first row newest returns is taken as the report of the share just made; its four
        // fields are compared as ints.
        JSONObject share = AppHost.server().db().table("shares").newest(s -> true).get(0);
        assertNotNull(share);
        assertEquals(userId, share.getIntValue("userId"));
        assertEquals(contentType, share.getIntValue("contentType"));
        assertEquals(contentId, share.getIntValue("contentId"));
        assertEquals(channel, share.getIntValue("shareChannel"));
    }
}
