/*
 * Checks the ME tab's own page in three states: logged in with follows made at the backend, logged
 * out, and the push switch. Follow records are written before login so the counts are there when
 * the tab first loads. Each test opens the main activity fresh through Screens.mainOnTab.
 */
package com.nornerel.music.me;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.activities.MainTab;
import com.nornerel.music.cache.Cache;
import com.nornerel.music.host.AppHost;
import com.nornerel.music.widget.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyPageTest extends MeTest {

    /** The ME tab shows my name, role and the counts the backend computes from my follows and posts. */
    @Test
    public void meTabShowsMyProfileAndCounts() {
        JSONObject me = Users.create(Users.HOBBYIST);
        int id = me.getIntValue("id");
        Users.follow(id, Users.VIP_TEACHER);
        Users.follow(id, Users.NORMAL_TEACHER);
        // This reverse follow, the teacher following me, gives the single fan.
        Users.follow(Users.NORMAL_TEACHER, id);
        AppHost.loginAs(id);

        MainActivity main = Screens.mainOnTab(MainTab.ME);

        Screens.assertShows(main, me.getString("name"));
        TextView focus = (TextView) main.findViewById(R.id.yi_focus_count);
        TextView fans = (TextView) main.findViewById(R.id.yi_fans_count);
        // The result of this wait is not asserted; the assertEquals right after it reports the
        // actual text if the count never arrives.
        AppHost.waitFor(() -> "2".equals(focus.getText().toString()), 5000);
        assertEquals("2", focus.getText().toString());
        assertEquals("1", fans.getText().toString());
        // 爱好者 is the role label expected for a user made as HOBBYIST.
        assertEquals("爱好者", ((TextView) main.findViewById(R.id.yi_user_info)).getText().toString());
    }

    /** Logged out, the page greets a guest and its entries ask for a login. */
    @Test
    public void loggedOutPageShowsGuestAndAsksToLogIn() {
        MainActivity main = Screens.mainOnTab(MainTab.ME);

        // Setup leaves nobody logged in, so the name field shows the guest label.
        assertEquals("游客", ((TextView) main.findViewById(R.id.yi_mine_name)).getText().toString());
        Screens.click(main.findViewById(R.id.yi_focus));
        // The started intent is read by class name without starting the activity; a logged-out tap
        // on the follow entry must lead to RegActivity.
        assertEquals("com.nornerel.music.activities.common.RegActivity",
                Screens.nextStarted().getComponent().getClassName());
    }

    /** The push switch turns push off; the choice is kept in the app's push config. */
    @Test
    public void pushSwitchTurnsPushOff() throws Exception {
        MainActivity main = Screens.mainOnTab(MainTab.ME);
        SwitchButton push = (SwitchButton) main.findViewById(R.id.yi_push_enabled);
        // Push is on before the tap.
        assertTrue(push.isChecked());

        Screens.click(push);

        assertFalse(push.isChecked());
        // Reads the stored push config as well as the switch, so the choice is shown to be kept.
        assertFalse(Cache.getInstance().getJPushConfigCache(main).isPushEnabled());
    }
}
