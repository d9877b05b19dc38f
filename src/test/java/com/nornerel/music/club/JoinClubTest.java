/*
 * Robolectric tests of joining the seeded club 2, which needs approval, checked against the test
 * server's database. One test walks the whole path: the applicant finds the club among the hot
 * clubs and applies with a remark in a dialog, then the creator opens the club info page and
 * approves. Two shorter tests insert a waiting application directly with addApply and open it
 * through creatorsApplies, checking how a remark with an emoji is shown and what happens when the
 * server refuses an approval. The applications inserted directly are removed in finally blocks.
 */
package com.nornerel.music.club;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.activities.MainTab;
import com.nornerel.music.fragment.club.ClubGuestFragment;
import com.nornerel.music.fragment.club.ClubHomeFragment;
import com.nornerel.music.fragment.club.ClubInfoFragment;
import com.nornerel.music.fragment.club.HotClubFragment;
import com.nornerel.music.fragment.club.TeacherOwnFragment;
import com.nornerel.music.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Joining a club that needs approval: a user applies from the hot clubs, the creator lets him in.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinClubTest {

    /**
     * This user must belong to no club, because the test expects the club tab to open on the hot
     * clubs.
     */
    private static final int APPLICANT = 5;
    /** Seeded club 2 needs approval; teacher 2 created it. */
    private static final int CLUB = 2;
    private static final int CREATOR = 2;

    @Before
    public void setUp() {
        AppHost.server();
        AppHost.loggedOut();
    }

    @Test
    public void userAppliesFromHotClubsAndCreatorApproves() {
        Db db = AppHost.server().db();
        JSONObject club = db.table("clubs").get(CLUB);
        // The nanoTime suffix keeps the remark unique between runs.
        String remark = "我想练声乐伴奏 " + System.nanoTime();

        // the applicant is in no club: the club tab shows the hot clubs; he opens club 2
        AppHost.loginAs(APPLICANT);
        MainActivity main = Screens.openTab(MainTab.GROUP);
        HotClubFragment hot = AppHost.waitForFragment(main, HotClubFragment.class);
        Screens.tapRow((ListView) hot.getView().findViewById(R.id.yi_list), club.getString("name"));
        Activity home = Screens.followStarted();
        ClubGuestFragment guest = AppHost.waitForFragment(home, ClubGuestFragment.class);
        assertTrue(Screens.waitForText(guest.getView(), club.getString("description")));
        // The apply button's text has to be there before it is tapped.
        assertTrue(Screens.waitForText(guest.getView(), "申请加入"));

        // he applies with a remark
        guest.getView().findViewById(R.id.yi_club_apply_btn).performClick();
        DialogFragment applyDialog = Screens.dialog(guest, "ApplyWindow");
        ((EditText) applyDialog.getView().findViewById(R.id.dialog_info_editor)).setText(remark);
        applyDialog.getView().findViewById(R.id.dialog_submit).performClick();
        assertTrue(Screens.waitForText(guest.getView(), "已发送申请"));
        // first returns the first matching row, or null when none matches, which the next assert
        // catches.
        JSONObject apply = db.table("clubApplies").first(a -> a.getIntValue("groupId") == CLUB
                && a.getIntValue("userId") == APPLICANT);
        assertNotNull(apply);
        assertEquals(remark, apply.getString("remark"));

        // the creator sees the application in his clubs and lets the applicant in
        AppHost.loggedOut();
        AppHost.loginAs(CREATOR);
        // Activity starts left over from the applicant's session are dropped, so the next
        // followStarted picks up one the creator's screens start.
        Screens.forgetStarted();
        main = Screens.openTab(MainTab.GROUP);
        main.findViewById(R.id.yi_tab_container).findViewWithTag("2").performClick();
        TeacherOwnFragment own = AppHost.waitForFragment(main, TeacherOwnFragment.class);
        ListView ownList = (ListView) own.getView().findViewById(R.id.yi_list);
        assertTrue(Screens.waitForRow(ownList, club.getString("name")));
        // Row 0 is used once the club's name shows, assuming club 2 is the creator's first own
        // club; its member button opens the club info page.
        ownList.getAdapter().getView(0, null, ownList).findViewById(R.id.yi_group_member).performClick();
        home = Screens.followStarted();
        ClubInfoFragment info = AppHost.waitForFragment(home, ClubInfoFragment.class);
        String applicantName = db.user(APPLICANT).getString("name");
        assertTrue(Screens.waitForText(info.getView(), applicantName));
        // The applications are plain children of a ViewGroup, not a ListView, so the applicant's
        // row is found with tapChild.
        Screens.tapChild((ViewGroup) info.getView().findViewById(R.id.yi_club_apply_list), applicantName);
        DialogFragment infoDialog = Screens.dialog(info, "ApplyInfoWindow");
        assertTrue(AppHost.screenText(infoDialog.getView()).contains(remark));
        // Submitting the application's info dialog approves the applicant.
        infoDialog.getView().findViewById(R.id.dialog_submit).performClick();

        // The membership row may be written after the tap returns, so the test waits up to 10 s
        // before asserting it.
        AppHost.waitFor(() -> db.table("clubMembers").first(m -> m.getIntValue("groupId") == CLUB
                && m.getIntValue("userId") == APPLICANT) != null, 10000);
        assertNotNull(db.table("clubMembers").first(m -> m.getIntValue("groupId") == CLUB
                && m.getIntValue("userId") == APPLICANT));
        // The expected joined count is read back from the database, so it already includes the
        // applicant just added.
        int members = db.table("clubMembers").count(m -> m.getIntValue("groupId") == CLUB);
        assertTrue(Screens.waitForText(info.getView(), "已加入（共" + members + "人）"));
        assertTrue(Screens.waitForText(info.getView(), applicantName));
    }

    /** Adds a waiting application of the applicant with the remark; the caller removes it. */
    private static JSONObject addApply(Db db, String remark) {
        // The true argument makes fastjson keep the keys in insertion order.
        JSONObject apply = new JSONObject(true);
        apply.put("groupId", CLUB);
        apply.put("userId", APPLICANT);
        apply.put("remark", remark);
        apply.put("status", 0);
        return db.table("clubApplies").insert(apply);
    }

    /** The creator opens club 2's page: its list of applications, once it shows the applicant. */
    private static View creatorsApplies(Db db) {
        AppHost.loginAs(CREATOR);
        MainActivity main = Screens.openTab(MainTab.GROUP);
        // The fourth argument 2 opens the club info page, which holds the applications.
        ClubHomeFragment.launch(main, CLUB, db.table("clubs").get(CLUB).getString("name"), 2);
        ClubInfoFragment info = AppHost.waitForFragment(Screens.followStarted(), ClubInfoFragment.class);
        View applies = info.getView().findViewById(R.id.yi_club_apply_list);
        assertTrue(Screens.waitForText(applies, db.user(APPLICANT).getString("name")));
        return applies;
    }

    /** The creator's list of applications shows a remark as written, less its emoji. */
    @Test
    public void anApplicationShowsItsRemarkWithoutItsEmoji() {
        Db db = AppHost.server().db();
        // The two escapes form one surrogate pair, the emoji that the shown remark must leave out.
        JSONObject apply = addApply(db, "想学声乐\uD83D\uDE00");
        try {
            View applies = creatorsApplies(db);
            // Exact equality, so the emoji must be removed along with nothing else.
            assertEquals("想学声乐", ((TextView) applies.findViewById(R.id.yi_club_apply_info)).getText().toString());
        } finally {
            db.table("clubApplies").remove(apply.getIntValue("id"));
        }
    }

    /** An approval the server refuses, the application being decided elsewhere meanwhile: it is reported and the row stays. */
    @Test
    public void aRefusedApprovalIsReportedAndKeepsItsRow() {
        Db db = AppHost.server().db();
        String applicantName = db.user(APPLICANT).getString("name");
        JSONObject apply = addApply(db, "想学声乐");
        try {
            View applies = creatorsApplies(db);
            // The status is changed on the stored row after the list is shown, so the server
            // treats the application as already decided when the approval arrives.
            apply.put("status", 2);
            applies.findViewById(R.id.yi_club_apply_btn).performClick();
            // The server's refusal reaches the user as a toast with its message.
            assertTrue(AppHost.waitFor(() -> "该申请不存在".equals(ShadowToast.getTextOfLatestToast()), 10000));
            // After the refusal the applicant's row must still be shown.
            assertTrue(AppHost.screenText(applies).contains(applicantName));
        } finally {
            db.table("clubApplies").remove(apply.getIntValue("id"));
        }
    }
}
