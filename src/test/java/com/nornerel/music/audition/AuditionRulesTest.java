/*
 * Robolectric tests that seed the backend Db, drive the audition screens through AuditionHost and
 * AppHost, and then check both the on-screen lists and the stored tables. Each test starts from
 * the Db that setUp gets from AuditionHost.reset(), so the test's own rows are added to that
 * handle. Screen changes are awaited with AppHost.waitFor, which polls a condition up to a timeout
 * in milliseconds. A plain assertion usually repeats the awaited condition, so a timeout shows up
 * as a failure.
 */
package com.nornerel.music.audition;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.R;
import com.nornerel.music.base.ReuseActivity;
import com.nornerel.music.beans.Song;
import com.nornerel.music.fragment.audition.AuditionDetailFragment;
import com.nornerel.music.fragment.audition.AuditionRecordListFragment;
import com.nornerel.music.fragment.audition.PublishSuccessFragment;
import com.nornerel.music.host.AppHost;
import com.nornerel.music.widget.AudioRecordPreViewR;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import backend.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules the accompaniment jobs rest on: the song query, the take library's limit, publishing a take
 * at once, and a song whose accompaniment cannot be had.
 */
@RunWith(RobolectricTestRunner.class)
public class AuditionRulesTest {

    /**
     * Replaced before every test by setUp; the take helper, the error-page helper and all
     * assertions read and write this one handle.
     */
    private Db db;

    @Before
    public void setUp() {
        db = AuditionHost.reset();
    }

    /**
     * Inserts a take for the given user and song with a fixed duration of 3 and postId 0, and
     * returns what the table's insert returns; only the record path and time vary between calls.
     */
    private JSONObject take(int userId, int songId, String record, String time) {
        JSONObject take = new JSONObject();
        take.put("songId", songId);
        take.put("userId", userId);
        take.put("record", record);
        take.put("duration", 3);
        take.put("time", time);
        take.put("postId", 0);
        return db.table("songRecords").insert(take);
    }

    /**
     * Logs in first so the launcher activity starts as that user, then returns it as the parent
     * for fragment launches.
     */
    private static Activity launchApp(int userId) {
        AppHost.loginAs(userId);
        return AppHost.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void searchKeepsSongsWhoseNameHoldsTheWordAndRecentPracticeSortsThemFirst() {
        JSONObject practice = new JSONObject();
        practice.put("songId", 2);
        practice.put("userId", 5);
        practice.put("time", "2018-03-01 10:00:00");
        db.table("songPractices").insert(practice);
        ReuseActivity screen = AuditionHost.openSongList(5);
        ListView list = (ListView) AuditionHost.view(screen, R.id.yi_list_view);
        // Waiting for more than two rows makes sure the full list has loaded, so the later wait
        // for exactly two rows can only be met by the search.
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2, 10000);

        EditText search = (EditText) AuditionHost.view(screen, R.id.yi_search_keyword);
        search.setText("小");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.waitFor(() -> list.getAdapter().getCount() == 2, 10000);
        assertEquals(Arrays.asList("小河淌水|0", "沂蒙山小调|0"), AuditionJobsTest.rows(list));

        AuditionHost.view(screen, R.id.yi_sort).performClick();
        ListView sorts = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Picks the second entry of the sort popup; only after that may song 2, the one user 5
        // practiced, lead the list, which the wait on the first row checks.
        sorts.performItemClick(null, 1, 1);
        AppHost.waitFor(() -> AuditionJobsTest.rows(list).get(0).startsWith("沂蒙山小调"), 10000);
        assertEquals(Arrays.asList("沂蒙山小调|0", "小河淌水|0"), AuditionJobsTest.rows(list));
    }

    @Test
    public void aFullTakeLibraryKeepsTheNewTakeOnlyOnceATakeIsDeleted() {
        // The limit is read from the config, so the test follows whatever recordLimit the backend
        // holds.
        int limit = db.object("auditionConfig").getIntValue("recordLimit");
        for (int i = 0; i < limit; i++) {
            // Fills the library to the limit; the day in take i's time is built from i + 1, so i =
            // 0 gives day 01 and i = 2 gives day 03, and the day keeps two characters only while
            // the limit is at most 9.
            take(5, 4, "/record/old" + i + ".mp3", "2018-03-0" + (i + 1) + " 10:00:00");
        }
        Activity main = launchApp(5);
        Song song = JSON.parseObject(db.table("songs").get(4).toJSONString(), Song.class);
        // The new take is handed to the take list; both counts below still equal the limit, so it
        // is not yet stored at this point.
        AuditionRecordListFragment.launch(main, song, "/record/new.mp3", "file:///sdcard/new.mp3", 2);
        ReuseActivity takes = AuditionHost.startNext(5000);
        ListView list = (ListView) AuditionHost.view(takes, R.id.yi_swipe_list);
        View header = takes.findViewById(R.id.yi_full);
        // The full-library header is awaited as the sign that the list has loaded in its full
        // state.
        AppHost.waitFor(() -> header.getVisibility() == View.VISIBLE, 10000);
        assertEquals(limit, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertEquals(limit, db.table("songRecords").count(t -> t.getIntValue("userId") == 5));

        // Header rows come first, so the last take sits at headers + limit - 1; with one header
        // and a limit of 3 that is position 3.
        int oldest = list.getHeaderViewsCount() + limit - 1;
        // Calls the long-click listener directly with a freshly built row view, which opens the
        // popup read on the next line.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(oldest, null, list), oldest, 0);
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The first popup entry's label is checked before it is clicked, so a changed menu order
        // fails here rather than running another action.
        assertEquals("删除", ((TextView) menu.getChildAt(0)).getText().toString());
        menu.getChildAt(0).performClick();
        // The header going away marks that a slot was freed and the new take was kept.
        AppHost.waitFor(() -> list.getHeaderViewsCount() == 0, 10000);

        // After the delete the count is back at the limit, the newest take is the new one and the
        // first seeded take is gone, with no header left in the list.
        List<JSONObject> kept = db.table("songRecords").newest(t -> t.getIntValue("userId") == 5);
        assertEquals(limit, kept.size());
        assertEquals("/record/new.mp3", kept.get(0).getString("record"));
        assertFalse(db.table("songRecords").find(t -> "/record/old0.mp3".equals(t.getString("record"))).size() > 0);
        assertEquals(limit, list.getAdapter().getCount());
    }

    @Test
    public void submittingATakePublishesItAtOnceWithoutKeepingIt() {
        AuditionHost.singing();
        JSONObject song = db.table("songs").get(6);
        ReuseActivity detail = AuditionHost.openSong(AuditionHost.openSongList(5), song.getString("name"));
        AudioRecordPreViewR preview = AuditionHost.singATake(detail, 1200);
        // The post count is taken before submitting, so the check below measures exactly the one
        // post the submit adds.
        int postsBefore = db.table("posts").all().size();

        preview.findViewById(R.id.yi_record_submit).performClick();
        ReuseActivity published = AuditionHost.startNext(10000);
        assertTrue(AuditionHost.fragment(published) instanceof PublishSuccessFragment);

        List<JSONObject> posts = db.table("posts").newest(p -> p.getIntValue("creatorId") == 5);
        assertEquals(postsBefore + 1, db.table("posts").all().size());
        assertEquals(3, posts.get(0).getIntValue("type"));
        assertEquals(song.getString("accompany"), posts.get(0).getJSONObject("content").getString("accompany"));
        assertTrue(posts.get(0).getJSONObject("content").getString("record").startsWith("/record/"));
        // No take remains in songRecords for user 5, so publishing does not also keep the take in
        // the library.
        assertEquals(0, db.table("songRecords").count(t -> t.getIntValue("userId") == 5));
    }

    /** Opens a song whose accompaniment the backend does not have. */
    private ReuseActivity openSongWithoutAccompaniment() {
        Activity main = launchApp(5);
        // The row is cloned before its accompaniment path is changed, so the stored song keeps its
        // own path and only the launched screen asks for a file the backend lacks.
        JSONObject row = db.table("songs").get(5).clone();
        row.put("accompany", "/song/accompany/none.mp3");
        // Round-trips the edited row through a JSON string to get the Song the detail fragment
        // takes.
        AuditionDetailFragment.launch(main, JSON.parseObject(row.toJSONString(), Song.class));
        return AuditionHost.startNext(5000);
    }

    @Test
    public void aSongWhoseAccompanimentCannotBeHadShowsTheErrorPage() {
        ReuseActivity detail = openSongWithoutAccompaniment();
        TextView tips = (TextView) AuditionHost.view(detail, R.id.yi_page_loading_tips);
        String error = detail.getString(R.string.page_resource_loading_error);
        // The error text is read from resources, so the check follows the app's own string.
        AppHost.waitFor(() -> error.equals(tips.getText().toString()), 10000);

        assertEquals(error, tips.getText().toString());
        // Besides the message, the prepare page itself must be showing.
        assertTrue(AuditionHost.view(detail, R.id.yi_prepare_page).isShown());
    }

    /** A tap on the error page tries again, and a second failure is shown as the first was. */
    @Test
    public void aRetryThatFailsAgainShowsTheErrorAgain() {
        ReuseActivity detail = openSongWithoutAccompaniment();
        TextView tips = (TextView) AuditionHost.view(detail, R.id.yi_page_loading_tips);
        String error = detail.getString(R.string.page_resource_loading_error);
        AppHost.waitFor(() -> error.equals(tips.getText().toString()), 10000);

        AuditionHost.view(detail, R.id.yi_page_loading_container).performClick();
        // Checked at once after the tap: the tip must already have left the error text, which
        // proves a retry began before it fails again.
        assertFalse(error.equals(tips.getText().toString()));
        AppHost.waitFor(() -> error.equals(tips.getText().toString()), 10000);
        assertEquals(error, tips.getText().toString());
    }
}
