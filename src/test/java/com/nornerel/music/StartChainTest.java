/*
 * Robolectric tests of app start: the launcher intent is started through AppHost with the backend
 * replacement up or stopped, then the tests check the saved config, the tab bar, tab switching and
 * the double-back exit. Each test builds its own launcher intent and reads the tabs from the
 * android.R.id.tabhost view. The backend-down test calls AppHost.server() in its finally block,
 * and the other tests call it before launching.
 */
package com.nornerel.music;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.activities.MainTab;
import com.alibaba.fastjson.JSON;
import com.nornerel.music.cache.AreaCache;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.helper.dao.Config;
import com.nornerel.music.host.AppHost;
import com.nornerel.music.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    private static TabHost tabHost(Activity main) {
        return (TabHost) main.findViewById(android.R.id.tabhost);
    }

    @Test
    public void launchWithBackendUpSavesServerConfigAndShowsTabs() {
        String base = AppHost.server().getBaseUrl();
        // Clearing the config cache first makes the assertion see what this launch saved, not a
        // config left by an earlier test.
        ConfigCache.getInstance().clearCache();
        Activity main = AppHost.launch(launcher());

        assertTrue(main instanceof MainActivity);
        Config config = ConfigCache.getInstance().getConfig();
        // A prefix of this server's base URL plus /files shows the config came from the backend
        // replacement, not the bundled file.
        assertEquals(base + "/files", config.getPrefix());
        TabWidget tabs = tabHost(main).getTabWidget();
        // Every MainTab entry must have a tab, and there must be at least five.
        assertEquals(MainTab.arrays().size(), tabs.getTabCount());
        assertTrue(tabs.getTabCount() >= 5);
    }

    @Test
    public void launchWithBackendDownUsesBundledConfig() {
        AppHost.stopServer();
        ConfigCache.getInstance().clearCache();
        try {
            Activity main = AppHost.launch(launcher());

            assertTrue(main instanceof MainActivity);
            // The expected province count is read from the area array of the bundled raw config,
            // so the check follows whatever that file holds.
            String bundled = FileUtils.getFromRaw(main, R.raw.config);
            int areas = JSON.parseObject(bundled).getJSONArray("area").size();
            assertEquals(areas, AreaCache.getInstance().getProvinceList().size());
        } finally {
            AppHost.server();
        }
    }

    @Test
    public void tappingATabShowsItsScreen() {
        AppHost.server();
        Activity main = AppHost.launch(launcher());
        TabHost host = tabHost(main);
        int me = MainTab.ME.getIndex();

        host.getTabWidget().getChildTabViewAt(me).performClick();
        // Waits up to 2000 ms for the current tab to become ME before asserting.
        AppHost.waitFor(() -> host.getCurrentTab() == me, 2000);

        assertEquals(me, host.getCurrentTab());
        boolean shown = false;
        for (Fragment fragment : ((MainActivity) main).getSupportFragmentManager().getFragments()) {
            // Passes if any fragment of the ME tab's class is visible; other fragments in the
            // list, visible or not, do not fail it.
            shown |= fragment.getClass() == MainTab.ME.getClz() && fragment.isVisible();
        }
        assertTrue(shown);
    }

    @Test
    public void backTwiceLeavesTheApp() {
        AppHost.server();
        Activity main = AppHost.launch(launcher());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The same KeyEvent is sent twice with no wait between: the first press must leave the
        // activity running, the second must finish it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }
}
