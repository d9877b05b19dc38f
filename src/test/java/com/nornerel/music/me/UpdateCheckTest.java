/*
 * Robolectric tests of the update check on the about page, which is reached from the main screen's
 * ME tab. aboutPage opens that page and checks that it shows 3.7.0 before any tap. Each test then
 * taps the update row and polls for the app's answer: a toast when no newer release exists, or a
 * message dialog naming a release that the test puts into the server's releases table.
 */
package com.nornerel.music.me;

import android.app.Activity;
import android.app.Dialog;

import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.activities.MainTab;
import com.nornerel.music.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest extends MeTest {

    private static Activity aboutPage() {
        MainActivity main = Screens.mainOnTab(MainTab.ME);
        Screens.click(main.findViewById(R.id.yi_about_us));
        // The about screen is started from the intent that the click recorded, so the click alone
        // does not open it.
        Activity about = Screens.followStarted();
        Screens.assertShows(about, "3.7.0");
        return about;
    }

    /** With no release above the app's own, the check says the app is up to date. */
    @Test
    public void checkSaysUpToDate() {
        Activity about = aboutPage();

        Screens.click(about.findViewById(R.id.yi_check_update_container));

        // Polls for up to 5000 ms, because the check answers asynchronously.
        assertTrue(AppHost.waitFor(() -> "已经是新版本了".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    /** A newer release on the server is offered for download by name. */
    @Test
    public void checkOffersNewerVersion() {
        Activity about = aboutPage();
        JSONObject release = new JSONObject(true);
        release.put("version", 62);
        release.put("name", "3.8.0");
        release.put("url", "/apk/yyb_62.apk");
        release.put("md5", "");
        // The row is inserted after the about page opens but before the tap, so the check sees it.
        AppHost.server().db().table("releases").insert(release);
        try {
            Screens.click(about.findViewById(R.id.yi_check_update_container));

            // a loading dialog may show first; the offer is the dialog holding the message
            assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.yi_dialog_message_content) != null, 15000));
            // The wait above has already ensured that this latest dialog is the offer and not the
            // loading one.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("3.8.0版本已经发布了，马上下载体验", ((android.widget.TextView) dialog
                    .findViewById(R.id.yi_dialog_message_content)).getText().toString());
        } finally {
            // Removing the row in finally, even after a failed assertion, keeps later tests from
            // being offered this release.
            AppHost.server().db().table("releases").remove(release.getIntValue("id"));
        }
    }
}
