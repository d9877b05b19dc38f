/*
 * A Robolectric test checks the progress row that a club's creator sees for a member on task 1.
 * The expected value comes from the database: the distinct resources the member has practised over
 * the number of resources in the task. For example, resources "1,2,3" with practices on 1, 1 and 3
 * give "name 2/3". The test logs in as the creator, opens the task from the club news, waits for
 * the first tab to settle, switches to the progress tab and looks for that row.
 */
package com.nornerel.music.club;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.activities.MainTab;
import com.nornerel.music.data.entity.club.ClubNews;
import com.nornerel.music.data.entity.club.ClubTask;
import com.nornerel.music.fragment.club.ClubNewsFragment;
import com.nornerel.music.fragment.club.ClubTaskUserProgressListFragment;
import com.nornerel.music.fragment.club.solfege.ClubTaskDetailFragment;
import com.nornerel.music.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import backend.Db;

import static org.junit.Assert.assertTrue;

/**
 * The creator of a club sees how far each member has got with a task.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskProgressTest {

    /**
     * TEACHER logs in as the club's creator, and MEMBER is the user whose progress row is checked.
     */
    private static final int TEACHER = 1;
    private static final int MEMBER = 4;
    private static final int TASK = 1;

    /**
     * Each test starts logged out.
     */
    @Before
    public void setUp() {
        AppHost.server();
        AppHost.loggedOut();
    }

    @Test
    public void creatorSeesEachMembersProgressOnATask() {
        Db db = AppHost.server().db();
        JSONObject task = db.table("clubTasks").get(TASK);
        // Total resources in the task, for example 3 for "1,2,3".
        int count = task.getString("resources").split(",").length;
        // A set, so that several practices on the same resource count once.
        Set<Integer> done = new HashSet<>();
        for (JSONObject p : db.table("clubPractices").find(p -> p.getIntValue("taskId") == TASK
                && p.getIntValue("userId") == MEMBER)) {
            done.add(p.getIntValue("resourceId"));
        }

        // the creator opens the task from the news of his clubs and turns to the members' progress
        AppHost.loginAs(TEACHER);
        MainActivity main = Screens.openTab(MainTab.GROUP);
        ListView news = (ListView) AppHost.waitForFragment(main, ClubNewsFragment.class).getView().findViewById(R.id.yi_list);
        AppHost.waitFor(() -> news.getAdapter() != null && news.getAdapter().getCount() > 0, 10000);
        // Clicks the first type 1 news row whose task extras carry TASK's id.
        for (int i = 0; i < news.getAdapter().getCount(); i++) {
            ClubNews item = (ClubNews) news.getAdapter().getItem(i);
            if (item.getType() == 1 && JSON.parseObject(item.getExtras(), ClubTask.class).getId() == TASK) {
                news.getAdapter().getView(i, null, news).performClick();
                break;
            }
        }
        // For the creator, the news row opens the task detail.
        Activity detail = Screens.followStarted();
        assertTrue(Screens.fragment(detail) instanceof ClubTaskDetailFragment);
        String name = db.user(MEMBER).getString("name");
        // the first tab shows the takes of its first track to score (or that there are none); once
        // they are there, turn to the progress tab
        View takes = detail.findViewById(R.id.yi_track_member_count);
        // Waits until either the member's name appears or the take counter is hidden (no takes to
        // score), so the first tab has finished loading before the tab switch.
        assertTrue(AppHost.waitFor(() -> Screens.text(detail).contains(name) || takes.getVisibility() != View.VISIBLE, 10000));
        ((ViewGroup) detail.findViewById(R.id.yi_group_tab)).getChildAt(1).performClick();
        ClubTaskUserProgressListFragment progress = AppHost.waitForFragment(detail, ClubTaskUserProgressListFragment.class);
        ListView list = (ListView) progress.getView().findViewById(R.id.yi_list_view);
        // The row for the member must appear first. The final assertion reports all rows on
        // failure.
        assertTrue(Screens.waitForRow(list, name));
        // Rows are read as one line each, so the expected text is the name, a space, then
        // done/count.
        assertTrue(Screens.rows(list), Screens.rows(list).contains(name + " " + done.size() + "/" + count));
    }
}
