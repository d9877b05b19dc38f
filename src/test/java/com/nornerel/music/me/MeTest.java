package com.nornerel.music.me;

import com.nornerel.music.host.AppHost;

import org.junit.After;
import org.junit.Before;

/**
 * Each test of this package starts with the backend up, nobody logged in and no activity
 * waiting to start, and lets answers still on their way arrive before it ends.
 */
abstract class MeTest {

    @Before
    public void setUp() {
        AppHost.server();
        AppHost.loggedOut();
        Screens.nextStarted();
    }

    @After
    public void settle() {
        Screens.settle();
    }
}
