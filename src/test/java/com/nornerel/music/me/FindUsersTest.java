/*
 * Walks from the ME tab to the discovery page, then to user search and to the famous-teacher list,
 * and checks both against the backend's users. discovery() is the shared entry point. Each test
 * follows the next started screen with Screens.followStarted and waits on list adapters or on the
 * backend's follow records, because the answers arrive asynchronously. The paging test adds users
 * to the backend and removes them in a finally block, so later tests see the same user set.
 */
package com.nornerel.music.me;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.activities.MainTab;
import com.nornerel.music.beans.UserInfoDetail;
import com.nornerel.music.fragment.user.FamousTeacherListFragment;
import com.nornerel.music.fragment.user.UserSearchFragment;
import com.nornerel.music.host.AppHost;
import com.nornerel.music.widget.refreshview.XRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FindUsersTest extends MeTest {

    /** The discovery page from the ME tab. */
    private static Activity discovery() {
        MainActivity main = Screens.mainOnTab(MainTab.ME);
        Screens.click(main.findViewById(R.id.yi_find));
        return Screens.followStarted();
    }

    /** Searching by a piece of the name lists the teachers it matches. */
    @Test
    public void searchListsUsersByName() {
        // No login here; the search runs in the logged-out state that MeTest's setup leaves.
        Activity found = discovery();
        Screens.click(found.findViewById(R.id.yi_search));
        Activity search = Screens.followStarted();
        assertTrue(Screens.fragment(search) instanceof UserSearchFragment);

        EditText input = (EditText) search.findViewById(R.id.widget_edit_view);
        input.setText("林");
        // The query is fired through the editor's search action, as the keyboard's search key
        // would fire it.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        ListView list = (ListView) search.findViewById(R.id.yi_list);
        // Waits until the list settles at exactly one row; the next lines check that it is 林晓声 and
        // not 周乐和.
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 1, 5000));
        Screens.assertShows(search, "林晓声");
        assertFalse(Screens.text(search).contains("周乐和"));
    }

    /** The famous teachers are the VIP teachers; following one from the list goes both ways. */
    @Test
    public void famousTeachersListedAndFollowedFromTheList() {
        JSONObject me = Users.create(Users.HOBBYIST);
        int id = me.getIntValue("id");
        AppHost.loginAs(id);
        Activity found = discovery();
        Screens.click(found.findViewById(R.id.yi_famous_teacher));
        Activity famous = Screens.followStarted();
        assertTrue(Screens.fragment(famous) instanceof FamousTeacherListFragment);

        Screens.assertShows(famous, "林晓声");
        Screens.assertShows(famous, "周乐和");
        assertFalse(Screens.text(famous).contains("陈琴"));
        ListView list = (ListView) famous.findViewById(R.id.yi_list);
        // Exactly two rows; the paging test below adds 23 more and so expects 25 in all.
        assertEquals(2, list.getAdapter().getCount());

        // getChildAt counts visible rows, so child 1 matches adapter position 1 only while the
        // list is at its top, as it is here.
        View follow = list.getChildAt(1).findViewById(R.id.yi_follow_btn);
        Screens.click(follow);
        // Checks the backend's follow record first and then the adapter item's relation, so both
        // the request and the model behind the row are covered.
        assertTrue(AppHost.waitFor(() -> Users.follows(id, 2), 5000));
        UserInfoDetail teacher = (UserInfoDetail) list.getAdapter().getItem(1);
        assertTrue(AppHost.waitFor(() -> teacher.getRelation().isFollowing(), 5000));
        // The same button tapped a second time turns the follow off.
        Screens.click(follow);
        assertTrue(AppHost.waitFor(() -> !Users.follows(id, 2), 5000));
    }

    /** With more than two full pages of famous teachers, loading more goes on to the last page. */
    @Test
    public void famousTeachersLoadPastTwoFullPages() {
        List<JSONObject> added = new ArrayList<>();
        try {
            // The 23 added teachers plus the 2 listed before make 25. With pages of 10, the list
            // grows to 10, then 20, then 25 with a last page of 5.
            for (int i = 0; i < 23; i++) {
                JSONObject teacher = Users.create(Users.TEACHER);
                // Each added teacher gets level 2, so the famous list counts it.
                teacher.getJSONObject("teacher").put("level", 2);
                added.add(teacher);
            }
            Activity found = discovery();
            Screens.click(found.findViewById(R.id.yi_famous_teacher));
            Activity famous = Screens.followStarted();
            ListView list = (ListView) famous.findViewById(R.id.yi_list);
            XRefreshView refresh = (XRefreshView) famous.findViewById(R.id.yi_refresh_view);
            // The first page holds 10 rows; the later waits assume the same page size.
            assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 10, 5000));
            // Triggers load-more on the refresh view directly instead of scrolling to the bottom.
            refresh.notifyLoadMore();
            assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 20, 5000));
            refresh.notifyLoadMore();
            assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 25, 5000));
        } finally {
            // Removing the users by id in finally restores the users table even when an assertion
            // fails, so the exact counts in the other tests hold.
            for (JSONObject teacher : added) {
                AppHost.server().db().table("users").remove(teacher.getIntValue("id"));
            }
        }
    }
}
