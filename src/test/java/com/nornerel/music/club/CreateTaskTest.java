/*
 * Robolectric tests drive the club screens as the creator of club 1 and then check rows in the
 * database of the server AppHost.server() holds. The cases cover publishing a solfege task and a
 * song task, the age heading of an old task, marking one task's new takes seen, the end of a
 * twenty-task list, and paging of song searches. Each test logs in through AppHost, opens the club
 * tab with Screens.openTab, follows each activity the app starts with Screens.followStarted, and
 * taps or reads views by id or by the text they show. Rows a test adds by hand are removed in a
 * finally block, but the tasks published or created by the first and fourth tests stay in the
 * database.
 */
package com.nornerel.music.club;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.activities.MainTab;
import com.nornerel.music.data.entity.club.ClubSong;
import com.nornerel.music.fragment.club.ClubHomeFragment;
import com.nornerel.music.fragment.club.CreateTaskHomeFragment;
import com.nornerel.music.fragment.club.TeacherOwnFragment;
import com.nornerel.music.fragment.club.UserClubTaskListFragment;
import com.nornerel.music.fragment.club.audition.ChooseSongFragment;
import com.nornerel.music.fragment.club.audition.ClubTaskSongListFragment;
import com.nornerel.music.fragment.club.solfege.ChooseTrackFragment;
import com.nornerel.music.fragment.club.solfege.ClubTaskTrackListFragment;
import com.nornerel.music.fragment.club.solfege.ClubTaskTrackSetFragment;
import com.nornerel.music.host.AppHost;
import com.nornerel.music.util.HotEventUtil;
import com.nornerel.music.widget.refreshview.XRefreshView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The creator of club 1 publishes a solfege task (two tracks) and a song task (one song).
 */
@RunWith(RobolectricTestRunner.class)
public class CreateTaskTest {

    /**
     * Seeded user ids: TEACHER owns club CLUB and reaches it through the list of his own clubs,
     * and MEMBER records the takes in the test of seen takes.
     */
    private static final int TEACHER = 1;
    private static final int MEMBER = 4;
    private static final int CLUB = 1;

    @Before
    public void setUp() {
        // The server is fetched before each test and the session is logged out, so every test
        // starts signed out and logs in as the user it needs.
        AppHost.server();
        AppHost.loggedOut();
    }

    /** Writes the remark into the "task note" dialog of the chooser and publishes. */
    private static void publish(Activity chooser, android.support.v4.app.Fragment fragment, String remark) {
        // The submit in the chooser opens the remark dialog as a child of the chooser's fragment
        // under the tag RemarkWindow, so the fragment passed in must be the one the chooser shows;
        // Screens.dialog waits up to 5 s for the dialog's view.
        chooser.findViewById(R.id.yi_club_submit).performClick();
        DialogFragment dialog = Screens.dialog(fragment, "RemarkWindow");
        ((EditText) dialog.getView().findViewById(R.id.dialog_info_editor)).setText(remark);
        dialog.getView().findViewById(R.id.dialog_submit).performClick();
        // A finishing chooser is the sign that publishing went through: the wait polls up to 10 s
        // and the assert fails the test if the chooser is still open.
        AppHost.waitFor(chooser::isFinishing, 10000);
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void creatorPublishesASolfegeTaskAndASongTask() {
        Db db = AppHost.server().db();
        // The club's name comes from the seed, so rows can be matched by the text they show rather
        // than by position.
        String clubName = db.table("clubs").get(CLUB).getString("name");
        AppHost.loginAs(TEACHER);
        MainActivity main = Screens.openTab(MainTab.GROUP);
        // The child tagged "2" of the tab container switches the club tab to the clubs this user
        // owns, which the next line waits for.
        main.findViewById(R.id.yi_tab_container).findViewWithTag("2").performClick();
        TeacherOwnFragment own = AppHost.waitForFragment(main, TeacherOwnFragment.class);
        ListView ownList = (ListView) own.getView().findViewById(R.id.yi_list);
        assertTrue(Screens.waitForRow(ownList, clubName));
        // Row 0 is tapped once the club's name is on the list, so this assumes CLUB is the
        // teacher's first own club; the row's task button starts the club home activity.
        ownList.getAdapter().getView(0, null, ownList).findViewById(R.id.yi_group_task).performClick();
        Activity home = Screens.followStarted();
        AppHost.waitForFragment(home, UserClubTaskListFragment.class);
        // The title bar item button1 of the task list starts the page where the kind of task is
        // chosen.
        Screens.tapMenu(home, android.R.id.button1);

        // solfege: the first track set, its first two tracks
        Activity kinds = Screens.followStarted();
        assertTrue(Screens.fragment(kinds) instanceof CreateTaskHomeFragment);
        // Type 1 is the solfege kind, as the check on the published task confirms; the page is
        // expected to show this same count before publishing.
        int solfegeBefore = db.table("clubTasks").count(t -> t.getIntValue("groupId") == CLUB && t.getIntValue("type") == 1);
        assertTrue(Screens.waitForText(kinds, "已发布" + solfegeBefore + "次"));
        kinds.findViewById(R.id.yi_task_sofege).performClick();
        Activity chooser = Screens.followStarted();
        ChooseTrackFragment chooseTrack = Screens.fragment(chooser);
        // The first set in table order; its name is how its row is found in the set list.
        JSONObject set = db.table("trackSets").all().get(0);
        ClubTaskTrackSetFragment sets = AppHost.waitForFragment(chooser, ClubTaskTrackSetFragment.class);
        Screens.tapRow((ListView) sets.getView().findViewById(R.id.yi_list), set.getString("name"));
        ClubTaskTrackListFragment tracks = AppHost.waitForFragment(chooser, ClubTaskTrackListFragment.class);
        ListView trackList = (ListView) tracks.getView().findViewById(R.id.yi_list);
        // Both rows must be loaded before they are tapped, so the wait asks for an adapter with at
        // least two rows.
        AppHost.waitFor(() -> trackList.getAdapter() != null && trackList.getAdapter().getCount() >= 2, 10000);
        // Rows 0 and 1 are selected; the check after publishing sorts the set's tracks by number
        // and expects the first two, so the list is assumed to be in number order.
        for (int i = 0; i < 2; i++) {
            trackList.getAdapter().getView(i, null, trackList).findViewById(R.id.yi_track_select_btn).performClick();
        }
        // The chooser's selected counter must read 2 before publishing.
        assertTrue(Screens.waitForText(chooser, "已选\n2"));
        publish(chooser, chooseTrack, "两条都唱三遍");

        List<JSONObject> trackTracks = db.table("tracks").find(t -> t.getIntValue("trackSetId") == set.getIntValue("id"));
        // Sorting by number picks the expected pair: with tracks numbered 2, 1, 3 and ids 12, 11,
        // 13, the sorted ids start 11, 12, so resources must be "11,12".
        trackTracks.sort((a, b) -> a.getIntValue("number") - b.getIntValue("number"));
        // newest returns the matching rows newest first, so element 0 is the task just published.
        JSONObject solfege = db.table("clubTasks").newest(t -> t.getIntValue("groupId") == CLUB).get(0);
        assertEquals(1, solfege.getIntValue("type"));
        assertEquals(trackTracks.get(0).getIntValue("id") + "," + trackTracks.get(1).getIntValue("id"), solfege.getString("resources"));
        assertEquals("两条都唱三遍", solfege.getString("remark"));

        // accompaniment: one song, chosen on the same kind page the task list opens
        CreateTaskHomeFragment.launch(home, CLUB);
        kinds = Screens.followStarted();
        kinds.findViewById(R.id.yi_task_audiotion).performClick();
        chooser = Screens.followStarted();
        ChooseSongFragment chooseSong = Screens.fragment(chooser);
        ClubTaskSongListFragment songs = AppHost.waitForFragment(chooser, ClubTaskSongListFragment.class);
        JSONObject song = db.table("songs").get(1);
        // a song row draws its name itself (MultipleTagTextView): find the row by the song it shows
        ListView songList = (ListView) songs.getView().findViewById(R.id.yi_list);
        // The wait asks for more than one row because the list also holds items that are not
        // songs.
        AppHost.waitFor(() -> songList.getAdapter() != null && songList.getAdapter().getCount() > 1, 10000);
        // Only ClubSong items are compared by id; the loop does not stop at a match, so every row
        // showing this song gets a click.
        for (int i = 0; i < songList.getAdapter().getCount(); i++) {
            Object item = songList.getAdapter().getItem(i);
            if (item instanceof ClubSong && ((ClubSong) item).getId() == song.getIntValue("id")) {
                songList.getAdapter().getView(i, null, songList).performClick();
            }
        }
        assertTrue(Screens.waitForText(chooser, "已选\n1"));
        // An empty remark is allowed, and the chooser still has to finish.
        publish(chooser, chooseSong, "");

        JSONObject accompany = db.table("clubTasks").newest(t -> t.getIntValue("groupId") == CLUB).get(0);
        assertEquals(2, accompany.getIntValue("type"));
        // A single song's task stores just its id as the resources string, with no comma.
        assertEquals(String.valueOf(song.getIntValue("id")), accompany.getString("resources"));

        // both show in the club's task list, newest first
        ClubHomeFragment.launch(main, CLUB, clubName, 1);
        UserClubTaskListFragment list = AppHost.waitForFragment(Screens.followStarted(), UserClubTaskListFragment.class);
        ListView taskList = (ListView) list.getView().findViewById(R.id.yi_list);
        assertTrue(Screens.waitForRow(taskList, "共2条"));
        String rows = Screens.rows(taskList);
        // rows joins one line per row, so the song task's label coming before the solfege label
        // means newest first; rows is also the failure message.
        assertTrue(rows, rows.indexOf("声乐伴奏") < rows.indexOf("视唱练习"));
        assertTrue(rows, rows.contains("两条都唱三遍"));
    }

    /** A task set eleven months ago is headed by its age in months. */
    @Test
    public void aTaskOfElevenMonthsAgoIsHeadedByItsAge() {
        Db db = AppHost.server().db();
        String clubName = db.table("clubs").get(CLUB).getString("name");
        // AppHost.call posts as TEACHER and returns the new task's id, which is then used to fetch
        // its row.
        JSONObject task = db.table("clubTasks").get((Integer) AppHost.call(TEACHER, "/api/group/task/create",
                "groupId", CLUB, "type", 2, "resources", "1", "remark", ""));
        Calendar time = Calendar.getInstance();
        time.add(Calendar.MONTH, -11);
        // The stored time is overwritten in the server's yyyy-MM-dd HH:mm:ss form, eleven months
        // before now; the row is not written back, so the test depends on get handing out the row
        // the server reads.
        task.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time.getTime()));
        try {
            AppHost.loginAs(TEACHER);
            MainActivity main = Screens.openTab(MainTab.GROUP);
            ClubHomeFragment.launch(main, CLUB, clubName, 1);
            UserClubTaskListFragment list = AppHost.waitForFragment(Screens.followStarted(), UserClubTaskListFragment.class);
            assertTrue(Screens.waitForRow((ListView) list.getView().findViewById(R.id.yi_list), "十一个月前"));
        } finally {
            // The backdated task is removed even if the assert fails, so other tests do not see
            // it.
            db.table("clubTasks").remove(task.getIntValue("id"));
        }
    }

    /** New takes of two tasks: the creator's tap on the second task marks its takes seen, not the first's. */
    @Test
    public void tappingATaskMarksItsOwnNewTakesSeen() {
        Db db = AppHost.server().db();
        String clubName = db.table("clubs").get(CLUB).getString("name");
        JSONObject[] takes = new JSONObject[2];
        // The nanoTime suffix makes the second task's remark unique, so the row found belongs to
        // this run.
        String remark = "第二个任务 " + System.nanoTime();
        // Each pass creates a song task, the first with an empty remark and the second with the
        // unique one, and the member records one take of it.
        for (int i = 0; i < 2; i++) {
            int task = (Integer) AppHost.call(TEACHER, "/api/group/task/create", "groupId", CLUB, "type", 2,
                    "resources", "1", "remark", i == 0 ? "" : remark);
            AppHost.call(MEMBER, "/api/group/task/song/practice", "taskId", task, "songId", 1, "record", "take.mp3",
                    "duration", 3);
            // The take's event has type 32 and carries the task id as element 1 of its target
            // array; the newest match is kept for each task.
            takes[i] = db.table("events").newest(e -> e.getIntValue("type") == 32
                    && e.getJSONArray("target").getIntValue(1) == task).get(0);
        }
        try {
            AppHost.loginAs(TEACHER);
            MainActivity main = Screens.openTab(MainTab.GROUP);
            int second = takes[1].getJSONArray("target").getIntValue(1);
            // The app must report the second task's new take in the club before the list is
            // opened, so the tap below has an event to mark.
            assertTrue(AppHost.waitFor(() -> HotEventUtil.hasHotEvent(main, new int[]{32}, CLUB, second), 10000));
            ClubHomeFragment.launch(main, CLUB, clubName, 1);
            UserClubTaskListFragment list = AppHost.waitForFragment(Screens.followStarted(), UserClubTaskListFragment.class);
            ListView taskList = (ListView) list.getView().findViewById(R.id.yi_list);
            assertTrue(Screens.waitForRow(taskList, remark));
            // newest first: the second task is the top row
            View row = taskList.getAdapter().getView(0, null, taskList);
            assertTrue(AppHost.screenText(row).contains(remark));
            row.findViewById(R.id.yi_item_container).performClick();
            // The stored event's confirmed array must come to hold the teacher; the wait reads the
            // same row object, so it depends on the server updating that object.
            assertTrue(AppHost.waitFor(() -> takes[1].getJSONArray("confirmed").contains(TEACHER), 10000));
            // This is checked right after the second event is marked, without a wait, so it only
            // shows the first task's event was not marked by then.
            assertFalse(takes[0].getJSONArray("confirmed").contains(TEACHER));
        } finally {
            // Cleanup goes task by task: the event, the task and every practice recorded for that
            // task.
            for (JSONObject event : takes) {
                int task = event.getJSONArray("target").getIntValue(1);
                db.table("events").remove(event.getIntValue("id"));
                db.table("clubTasks").remove(task);
                for (JSONObject p : db.table("clubPractices").find(p -> p.getIntValue("taskId") == task)) {
                    db.table("clubPractices").remove(p.getIntValue("id"));
                }
            }
        }
    }

    /** A club of exactly twenty tasks: its task list shows them, and the next, empty page ends it. */
    @Test
    public void aTaskListOfTwentyEndsAfterThem() {
        Db db = AppHost.server().db();
        String clubName = db.table("clubs").get(CLUB).getString("name");
        // Tasks are created only up to twenty, from whatever the club already holds: with 3 tasks
        // it makes 17 more, and with twenty or more it makes none.
        for (int i = db.table("clubTasks").count(t -> t.getIntValue("groupId") == CLUB); i < 20; i++) {
            AppHost.call(TEACHER, "/api/group/task/create", "groupId", CLUB, "type", 2, "resources", "1", "remark", "");
        }
        AppHost.loginAs(TEACHER);
        MainActivity main = Screens.openTab(MainTab.GROUP);
        ClubHomeFragment.launch(main, CLUB, clubName, 1);
        UserClubTaskListFragment list = AppHost.waitForFragment(Screens.followStarted(), UserClubTaskListFragment.class);
        ListView taskList = (ListView) list.getView().findViewById(R.id.yi_list);
        // All twenty rows must be loaded before asking for more.
        assertTrue(AppHost.waitFor(() -> taskList.getAdapter() != null && taskList.getAdapter().getCount() >= 20, 10000));
        ((XRefreshView) list.getView().findViewById(R.id.yi_refresh_view)).notifyLoadMore();
        // Twenty tasks make one full page here, so the load-more request gets an empty page and
        // the footer is expected to show its all-loaded text.
        assertTrue(Screens.waitForText(list.getView(), "已加载全部"));
    }

    /** Adds 21 songs named 练习曲0..练习曲20, one page and one more; the caller removes them. */
    private static List<JSONObject> addPracticeSongs(Db db) {
        List<JSONObject> added = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            // Each copy clones song 1 and drops its id, so insert gives it a new id while the
            // other fields stay those of song 1.
            JSONObject song = db.table("songs").get(1).clone();
            song.remove("id");
            song.put("name", "练习曲" + i);
            added.add(db.table("songs").insert(song));
        }
        return added;
    }

    /** Opens the creator's song chooser of club 1 and waits for its first page. */
    private static ClubTaskSongListFragment openSongChooser() {
        AppHost.loginAs(TEACHER);
        MainActivity main = Screens.openTab(MainTab.GROUP);
        // The song chooser is launched directly, without going through the kind page.
        ChooseSongFragment.launch(main, CLUB);
        ClubTaskSongListFragment songs = AppHost.waitForFragment(Screens.followStarted(), ClubTaskSongListFragment.class);
        // The wait holds until the first page of twenty songs is shown, which the added songs make
        // possible.
        AppHost.waitFor(() -> songCount(songs) >= 20, 10000);
        return songs;
    }

    private static int songCount(ClubTaskSongListFragment songs) {
        ListView list = (ListView) songs.getView().findViewById(R.id.yi_list);
        // A ListView with header views wraps its adapter, and the count then includes those
        // headers, so they are subtracted; with no adapter yet the count is 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** Types the words into the song search and presses search. */
    private static void search(ClubTaskSongListFragment songs, String words) {
        EditText input = (EditText) songs.getView().findViewById(R.id.widget_edit_view);
        input.setText(words);
        // Sending IME_ACTION_SEARCH to the field does what pressing the keyboard's search key
        // does.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** A search that ends on a short page, then a search of a page and more: its next page loads. */
    @Test
    public void aSecondSearchLoadsItsNextPage() {
        Db db = AppHost.server().db();
        List<JSONObject> added = addPracticeSongs(db);
        try {
            ClubTaskSongListFragment songs = openSongChooser();
            // This search matches a single song, so its page is shorter than a full page.
            search(songs, "茉莉花");
            assertTrue(AppHost.waitFor(() -> songCount(songs) == 1, 10000));
            // The second search matches all 21 added songs, so its first page holds 20.
            search(songs, "练习曲");
            assertTrue(AppHost.waitFor(() -> songCount(songs) == 20, 10000));
            ((XRefreshView) songs.getView().findViewById(R.id.yi_refresh_view)).notifyLoadMore();
            // Loading more must bring the 21st song, so the earlier short page must not stop this
            // search from paging.
            assertTrue(AppHost.waitFor(() -> songCount(songs) == 21, 10000));
        } finally {
            added.forEach(song -> db.table("songs").remove(song.getIntValue("id")));
        }
    }

    /** A new search while the next page of the full list is on its way: the list shows the new search's song alone. */
    @Test
    public void aSearchDuringALoadShowsItsOwnSongs() {
        Db db = AppHost.server().db();
        List<JSONObject> added = addPracticeSongs(db);
        try {
            ClubTaskSongListFragment songs = openSongChooser();
            ((XRefreshView) songs.getView().findViewById(R.id.yi_refresh_view)).notifyLoadMore();
            // the load asks for the next page after its one-second delay; its answer is not handled yet
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // The new search starts while the full list's next page is still pending.
            search(songs, "茉莉花");
            ListView list = (ListView) songs.getView().findViewById(R.id.yi_list);
            assertTrue(AppHost.waitFor(() -> songCount(songs) == 1, 10000));
            // The condition never holds, so this only pauses for 3 s, long enough for the late
            // page's answer to come in.
            AppHost.waitFor(() -> false, 3000);
            // Only the one song of the new search may be listed; the rows are the failure message.
            assertEquals(Screens.rows(list), 1, songCount(songs));
            assertTrue(Screens.rows(list), Screens.rows(list).contains("茉莉花"));
        } finally {
            added.forEach(song -> db.table("songs").remove(song.getIntValue("id")));
        }
    }
}
