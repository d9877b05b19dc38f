/*
 * Robolectric tests of sign-in against the backend replacement: phone-and-code login started from
 * a guest's publish button, refusal of bad input, the resend countdown, WeChat and QQ sign-ins the
 * user cancels, and the older login screen's code request. Each test starts logged out, with any
 * pending started intent taken, and settles the screens afterwards; Screens does the typing,
 * clicking and code lookups.
 */
package com.nornerel.music.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.activities.MainTab;
import com.nornerel.music.activities.common.RegActivity;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.cache.UserInfoCache;
import com.nornerel.music.fragment.post.PublishNewPostFragment;
import com.nornerel.music.fragment.user.LoginFragment;
import com.nornerel.music.host.AppHost;
import com.nornerel.music.wxapi.WXEntryActivity;
import com.nornerel.sharesdk.SocialSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void loggedOut() {
        AppHost.server();
        AppHost.loggedOut();
        Screens.nextStarted();
    }

    @After
    public void settle() {
        Screens.settle();
    }

    /** The home tab's "publish" asks a guest to log in, then continues to the new-post screen. */
    @Test
    public void knownUserLogsInWithTheSentCodeAndGoesOnToTheWantedScreen() {
        MainActivity main = Screens.mainOnTab(MainTab.MAIN);
        // As a guest, the publish button must start RegActivity rather than the new-post screen.
        Screens.tabFragment(main, MainTab.MAIN).getView().findViewById(R.id.yi_menu).performClick();
        Intent login = Screens.awaitStarted();
        assertEquals(RegActivity.class.getName(), login.getComponent().getClassName());

        Activity reg = AppHost.start(login);
        String code = Screens.requestCode(reg, "13800000004");
        assertNotNull(code);
        Screens.logIn(reg, code);
        // Waits up to 5000 ms for the login screen to finish.
        AppHost.waitFor(reg::isFinishing, 5000);

        assertTrue(reg.isFinishing());
        assertTrue(LoginCache.getInstance().isLogin());
        assertEquals(4, LoginCache.getInstance().getLoginUserId());
        assertEquals("王小雨", UserInfoCache.getInstance().getUserBase().getName());
        assertEquals(PublishNewPostFragment.class.getName(), Screens.fragmentOf(Screens.awaitStarted()));
    }

    /** A malformed phone gets no code; an empty or wrong code logs nobody in. */
    @Test
    public void badPhoneAndWrongOrEmptyCodeAreRefused() {
        Activity reg = AppHost.start(new Intent(AppHost.launch(Screens.launcher()), RegActivity.class));
        TextView error = (TextView) reg.findViewById(R.id.tv_error);
        // A ten-digit number starting with 0 is refused at once and no code is recorded for it.
        Screens.type(reg, R.id.regNum, "0138000000");
        Screens.click(reg.findViewById(R.id.btn_verify));
        assertEquals("请输入正确的手机号码", error.getText().toString());
        assertNull(Screens.sentCode("0138000000"));

        String code = Screens.requestCode(reg, "13800000005");

        Screens.logIn(reg, "");
        assertEquals("信息不完整请确认", error.getText().toString());

        // Picks a code sure to differ from the sent one: 1111 if the sent code was 0000, else
        // 0000.
        Screens.logIn(reg, code.equals("0000") ? "1111" : "0000");
        // Unlike the empty-code error, which is checked at once, the wrong-code error is waited
        // for, up to 5000 ms.
        AppHost.waitFor(() -> "验证码错误".contentEquals(error.getText()), 5000);
        assertEquals("验证码错误", error.getText().toString());
        assertFalse(reg.isFinishing());
        assertFalse(LoginCache.getInstance().isLogin());
        assertNull(Screens.nextStarted());
    }

    /** The first code request counts down from 60: one tick at once, then one a second. */
    @Test
    public void resendCountdownLosesNoSecondAtItsStart() {
        Activity reg = AppHost.start(new Intent(AppHost.launch(Screens.launcher()), RegActivity.class));
        TextView verify = (TextView) reg.findViewById(R.id.btn_verify);
        long start = System.currentTimeMillis();
        Screens.type(reg, R.id.regNum, "13800000006");
        Screens.click(verify);
        AppHost.waitFor(() -> false, 300);
        long seconds = (System.currentTimeMillis() - start) / 1000;
        String shown = verify.getText().toString();
        // Digits are taken from the button text; if under one second has passed, seconds is 0 and
        // the number must be at least 59, so 60 or 59 pass and 58 fails.
        assertTrue(shown, Integer.parseInt(shown.replaceAll("\\D", "")) >= 59 - seconds);
    }

    /**
     * WeChat and QQ take the sign-in request and answer it, through the app's wxapi activity and
     * the result of QQ's screen, as refused by the user: the login screen stays, nobody signs in.
     */
    @Test
    public void weChatAndQQSignInsRefusedByTheUserLeaveTheLoginScreen() {
        // Registers both packages with the shadow PackageManager so the app sees WeChat and QQ as
        // installed.
        for (String app : new String[] {"com.tencent.mm", "com.tencent.mobileqq"}) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = app;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        }
        Activity reg = AppHost.start(new Intent(AppHost.launch(Screens.launcher()), RegActivity.class));

        Screens.click(reg.findViewById(R.id.yi_wx_btn));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The WeChat click leaves two intents: first the answer aimed at the app's
        // WXEntryActivity, then the request to WeChat with the snsapi_userinfo scope.
        Intent answer = Screens.nextStarted();
        Intent toWeChat = Screens.nextStarted();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", toWeChat.getStringExtra("_wxapi_sendauth_req_scope"));
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Starting the answer plays WeChat's reply; the loading dialog must then close while the
        // login screen stays.
        AppHost.start(answer);
        assertFalse(loading.isShowing());

        Screens.click(reg.findViewById(R.id.yi_qq_btn));
        assertTrue(loading.isShowing());
        // QQ is started for a result, so its intent comes from getNextStartedActivityForResult,
        // not the plain started-intent queue.
        ShadowActivity.IntentForResult toQQ = shadowOf(reg).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", toQQ.intent.getComponent().getPackageName());
        // RESULT_CANCELED with no data stands for the user backing out of QQ.
        shadowOf(reg).receiveResult(toQQ.intent, Activity.RESULT_CANCELED, null);
        assertFalse(loading.isShowing());

        assertFalse(reg.isFinishing());
        assertFalse(LoginCache.getInstance().isLogin());
        assertNull(SocialSDK.getUser(reg));
    }

    /** The older login screen's verify button asks the server for a code, not only counts down. */
    @Test
    public void olderLoginScreenRequestsTheCode() {
        LoginFragment.launch(RuntimeEnvironment.getApplication());
        Activity login = AppHost.start(Screens.awaitStarted());
        Screens.type(login, R.id.yi_login_tel, "13800000007");
        Screens.click(login.findViewById(R.id.yi_verify_btn));
        // Waits up to 5000 ms for a code recorded for this phone, showing the button sent a
        // request instead of only counting down.
        AppHost.waitFor(() -> Screens.sentCode("13800000007") != null, 5000);
        assertNotNull(Screens.sentCode("13800000007"));
    }
}
