/*
 * Checks the two ways a logged-in session ends under Robolectric: the backend rejecting a dropped
 * token, and logging out from the profile screen. Both tests log in user 5 and open the ME tab
 * through Screens.mainOnTab. They then check that the login cache is cleared and that the next
 * screen the app starts is RegActivity. Setup clears the login state and one queued intent, and
 * teardown waits for background answers, as in the other account tests.
 */
package com.nornerel.music.account;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.activities.MainTab;
import com.nornerel.music.activities.common.RegActivity;
import com.nornerel.music.base.ReuseActivity;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.fragment.user.UpdateUserInfoFragment;
import com.nornerel.music.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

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

    /** The backend no longer knows the token: the ME tab's request says so and the user is sent to log in. */
    @Test
    public void expiredTokenSendsTheUserToLogIn() {
        AppHost.loginAs(5);
        // Removing the cached token from the backend's store makes the ME tab's first request fail
        // as unauthenticated, while the app still believes it is logged in.
        AppHost.server().db().dropToken(LoginCache.getInstance().getAccessToken());
        MainActivity main = Screens.mainOnTab(MainTab.ME);

        final DialogFragment[] dialog = new DialogFragment[1];
        // The expiry dialog is shown asynchronously after the request fails, so the test polls the
        // fragment manager for its tag for up to five seconds.
        AppHost.waitFor(() -> (dialog[0] = (DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("loginInvalidInfoWindow")) != null, 5000);
        assertNotNull(dialog[0]);
        assertEquals("登录已过期，请重新登录!",
                ((TextView) dialog[0].getView().findViewById(R.id.dialog_content)).getText().toString());
        // Intents queued by the main screen are taken off before confirming, so awaitStarted below
        // sees the login screen and not an earlier start.
        Screens.nextStarted();
        dialog[0].getView().findViewById(R.id.dialog_submit).performClick();

        assertFalse(LoginCache.getInstance().isLogin());
        assertEquals(RegActivity.class.getName(), Screens.awaitStarted().getComponent().getClassName());
    }

    /** ME → the profile screen → log out: the login is gone and the ME tab asks to log in again. */
    @Test
    public void logOutFromTheProfileScreen() {
        AppHost.loginAs(5);
        MainActivity main = Screens.mainOnTab(MainTab.ME);
        android.view.View me = Screens.tabFragment(main, MainTab.ME).getView();
        Screens.click(me.findViewById(R.id.yi_mine_name));
        // Tapping the name starts the profile screen for a result from the main activity, so it is
        // taken from the main activity's pending results.
        ReuseActivity profile = Screens.openPicker(main);
        assertTrue(profile.getCurrentFragment() instanceof UpdateUserInfoFragment);

        // On this screen the apply button logs the user out. The logout completes within the
        // click, since finishing and the cleared cache are asserted without waiting.
        Screens.click(profile.findViewById(R.id.yi_apply_btn));

        assertTrue(profile.isFinishing());
        assertFalse(LoginCache.getInstance().isLogin());
        assertEquals(0, LoginCache.getInstance().getLoginUserId());
        // Intents left on the queue are taken off so that the tap below is what produces the login
        // intent awaited next.
        Screens.nextStarted();
        Screens.click(me.findViewById(R.id.yi_mine_name));
        Activity next = AppHost.start(Screens.awaitStarted());
        assertTrue(next instanceof RegActivity);
    }
}
