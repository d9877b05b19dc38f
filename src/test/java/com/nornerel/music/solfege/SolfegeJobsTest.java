/*
 * Robolectric tests that walk the solfege screens against the AppHost test server. Each test logs
 * a user in, taps through the screens, starts each activity the app asks for with
 * SolfegeHost.startNext, and checks both the text on screen and the rows in the server's Db
 * tables. The private helpers build on each other: openSolfegeHome reaches the solfege home,
 * openTrackAndTraining goes on to a track's page and its recording screen, and singATake records
 * there. Each helper waits for a view state before its next tap. Tests that record audio install
 * DeviceAudio.wavPlayback and the SolfegeHost.singing microphone source before any recording
 * screen opens.
 */
package com.nornerel.music.solfege;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainTab;
import com.nornerel.music.beans.Track;
import com.nornerel.music.beans.TrackSet;
import com.nornerel.music.data.entity.solfege.SolfegeRank;
import com.nornerel.music.fragment.solfege.CommentActivity;
import com.nornerel.music.fragment.solfege.SolfegeRecordListFragment;
import com.nornerel.music.fragment.solfege.TrackListFragment;
import com.nornerel.music.fragment.solfege.TrackSetListFragment;
import com.nornerel.music.host.AppHost;
import com.nornerel.music.host.DeviceAudio;
import com.nornerel.music.view.PlayerButton;
import com.nornerel.music.widget.RecordListPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Db;

import static com.nornerel.music.solfege.SolfegeHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SolfegeJobsTest {

    @Before
    public void setUp() {
        // Every test starts with no session, and each test that needs a user calls loginAs itself.
        AppHost.loggedOut();
        // Removes takes, the posts made from takes, and comments whose id is above
        // SEEDED_COMMENTS. Only the seeded comments remain, so counts such as 3 + 1 and the
        // blank-comment check hold.
        SolfegeHost.clearStoredData();
    }

    @After
    public void tearDown() {
        // Clears again so the tables are back to their seeded state for whatever runs next.
        SolfegeHost.clearStoredData();
    }

    /** The solfege tile of the training tab, tapped by a logged-in user. */
    private static Activity openSolfegeHome(int userId) {
        // The login comes before the launch, so the launched activity already sees the session.
        AppHost.loginAs(userId);
        Activity main = AppHost.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        // Taps the training tab at the index MainTab.TRAIN gives within the tab widget.
        tabs.getTabWidget().getChildTabViewAt(MainTab.TRAIN.getIndex()).performClick();
        // The solfege tile is only found once the tab's content exists. If it never appears within
        // 5 s, the click on the next line fails on a null view.
        AppHost.waitFor(() -> main.findViewById(R.id.yi_solfege_container) != null, 5000);
        main.findViewById(R.id.yi_solfege_container).performClick();
        // The tile click only requests an activity; startNext waits for that intent, starts it,
        // and throws if none came within 5 s.
        return SolfegeHost.startNext(5000);
    }

    /** From the solfege home to the first track's page, then to its recording screen. */
    private static Activity[] openTrackAndTraining(int userId) {
        Activity home = openSolfegeHome(userId);
        // Waits until the practice button shows the start label, meaning the home's data has
        // loaded.
        AppHost.waitFor(() -> "开始练习".equals(text(home, R.id.yi_track_practice)), 5000);
        home.findViewById(R.id.yi_track_practice).performClick();
        Activity detail = SolfegeHost.startNext(2000);
        // This label is what a user with no takes sees, which clearStoredData guarantees. Waiting
        // for it also ensures the page has loaded before the action button is tapped.
        AppHost.waitFor(() -> "尚未练习".equals(text(detail, R.id.yi_own_practice_info)), 5000);
        detail.findViewById(R.id.widget_action_btn).performClick();
        // The detail activity is returned together with the training screen, so a caller can later
        // check how the track page changed after a take.
        return new Activity[]{detail, SolfegeHost.startNext(2000)};
    }

    /** Sings into the microphone for two seconds, stops, and waits for the take's preview. */
    private static void singATake(Activity training) {
        // Starts recording. The next line's condition is never true, so it simply lets two seconds
        // pass while the singing source feeds about 2 × 44100 = 88200 samples in real time.
        training.findViewById(R.id.yi_record_btn).performClick();
        AppHost.waitFor(() -> false, 2000);
        training.findViewById(R.id.yi_record_submit).performClick();
        // The preview appears only after the take is stopped and processed, so it is polled for up
        // to 5 s before the assertion.
        View preview = training.findViewById(R.id.yi_audio_record_preview);
        AppHost.waitFor(() -> preview.getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.VISIBLE, preview.getVisibility());
    }

    @Test
    public void homeShowsTheRecommendedSetSwitchesToAnotherAndOpensItsTracks() {
        // User 4 is shown the recommended set first, with 0 of its 6 tracks practised.
        Activity home = openSolfegeHome(4);
        AppHost.waitFor(() -> "视唱入门·C大调".equals(text(home, R.id.yi_track_name)), 5000);
        assertEquals("视唱入门·C大调", text(home, R.id.yi_track_name));
        assertEquals("0 / 6", text(home, R.id.yi_track_practice_info));
        ViewGroup others = (ViewGroup) home.findViewById(R.id.yi_list_view);
        // The other-sets list holds two items. Item 1 is the set that the tap below switches to.
        assertEquals(2, others.getChildCount());
        assertEquals("分句视唱（小节提示）", text(others.getChildAt(1), R.id.yi_practice_title));

        // After the switch the header shows the picked set with "0 / 3", and item 0 now names the
        // previously shown set.
        others.getChildAt(1).performClick();
        AppHost.waitFor(() -> "分句视唱（小节提示）".equals(text(home, R.id.yi_track_name)), 5000);
        assertEquals("分句视唱（小节提示）", text(home, R.id.yi_track_name));
        assertEquals("0 / 3", text(home, R.id.yi_track_practice_info));
        assertEquals("视唱入门·C大调", text(others.getChildAt(0), R.id.yi_practice_title));

        // the set's practice results: one cell per track, a cell opens its track
        home.findViewById(R.id.yi_track_more).performClick();
        // The more button opens a dialog, and the practice grid is read from the latest dialog
        // shown.
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.yi_grid);
        AppHost.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 3, 5000);
        // the grid's header row comes first: the third cell is track 3
        grid.performItemClick(null, grid.getNumColumns() + 2, 0);
        Activity detail = SolfegeHost.startNext(2000);
        // The page reports track 3 of the picked set's 3 tracks.
        AppHost.waitFor(() -> "3/3".equals(text(detail, R.id.widget_count_info)), 5000);
        assertEquals("3/3", text(detail, R.id.widget_count_info));
    }

    @Test
    public void trackSetListOpensTheTracksOfThePickedSet() {
        AppHost.loginAs(4);
        // Starts the set list directly from its intent, without going through the home.
        Activity sets = AppHost.start(TrackSetListFragment.getIntent(RuntimeEnvironment.getApplication()));
        ListView setList = (ListView) sets.findViewById(R.id.yi_list);
        // Three sets in all. Row 1 is the set with 4 tracks, and picking it opens those tracks.
        AppHost.waitFor(() -> setList.getAdapter().getCount() == 3, 5000);
        assertEquals("视唱进阶·G大调", text(setList.getAdapter().getView(1, null, setList), R.id.yi_track_set_title));
        assertEquals("4", text(setList.getAdapter().getView(1, null, setList), R.id.yi_track_set_count));

        // No view is passed, so the click relies only on position 1 and id 1.
        setList.performItemClick(null, 1, 1);
        Activity tracks = SolfegeHost.startNext(2000);
        ListView trackList = (ListView) tracks.findViewById(R.id.yi_list);
        // One header row plus the set's four tracks. The loop below starts at 1 to skip the
        // header.
        AppHost.waitFor(() -> trackList.getAdapter().getCount() == 1 + 4, 5000);
        List<String> numbers = new ArrayList<>();
        for (int i = 1; i < trackList.getAdapter().getCount(); i++) {
            numbers.add(text(trackList.getAdapter().getView(i, null, trackList), R.id.yi_track_number));
        }
        assertEquals(Arrays.asList("1", "2", "3", "4"), numbers);
    }

    @Test
    public void openingATrackShowsItsCommentsAndMyCommentJoinsThem() {
        Activity home = openSolfegeHome(5);
        AppHost.waitFor(() -> "开始练习".equals(text(home, R.id.yi_track_practice)), 5000);
        home.findViewById(R.id.yi_track_practice).performClick();
        Activity detail = SolfegeHost.startNext(2000);
        ViewGroup comments = (ViewGroup) detail.findViewById(R.id.yi_comment_list);
        // Three seeded comments plus one more child. Child 0 is the newest, which the check after
        // posting relies on.
        AppHost.waitFor(() -> comments.getChildCount() == 3 + 1, 5000);
        assertEquals("回复 王小雨：先听标准音，唱之前在心里默唱主音。", text(comments.getChildAt(0), R.id.widget_user_cmt));
        assertEquals("尚未练习", text(detail, R.id.yi_own_practice_info));

        detail.findViewById(R.id.yi_bottom_cmt_bar).performClick();
        // The comment bar starts the comment screen for a result. The test starts it by hand and
        // later passes its result back with receiveResult, so the detail page updates its list.
        ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        Activity comment = AppHost.start(request.intent);
        ((EditText) comment.findViewById(R.id.widget_cmt_input)).setText("  第三小节的升号容易忘  ");
        // The text is sent with spaces around it. Both the shown and the stored comment are
        // compared without them.
        comment.findViewById(R.id.widget_cmt_submit).performClick();
        // The comment screen finishing is the sign that the post went through.
        AppHost.waitFor(comment::isFinishing, 5000);
        shadowOf(detail).receiveResult(request.intent, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());

        assertEquals("第三小节的升号容易忘", text(comments.getChildAt(0), R.id.widget_user_cmt));
        assertEquals(4 + 1, comments.getChildCount());
        // The stored row is looked up by user 5 and must belong to track 1, the track opened from
        // the home.
        JSONObject stored = AppHost.server().db().table("trackComments").first(c -> c.getIntValue("userId") == 5);
        assertEquals(1, stored.getIntValue("trackId"));
        assertEquals("第三小节的升号容易忘", stored.getString("text"));
    }

    @Test
    public void aSungTakeIsSavedFoundInTheLibraryAndPublished() throws Exception {
        // Playback and microphone are set up before any screen opens, so the recording screen uses
        // them from the start.
        DeviceAudio.wavPlayback();
        SolfegeHost.singing();
        Activity[] screens = openTrackAndTraining(4);
        Activity detail = screens[0];
        Activity training = screens[1];
        singATake(training);

        // save: the take is uploaded and lands in the track's record library
        training.findViewById(R.id.yi_record_save).performClick();
        // Saving starts the track's record library.
        Activity library = SolfegeHost.startNext(5000);
        ListView records = (ListView) library.findViewById(R.id.yi_swipe_list);
        // Waits until the list has no header view and exactly one row: the take just saved.
        AppHost.waitFor(() -> records.getHeaderViewsCount() == 0 && records.getChildCount() == 1, 5000);
        assertEquals(1, records.getAdapter().getCount());
        JSONObject take = AppHost.server().db().table("trackPractices").first(p -> p.getIntValue("userId") == 4);
        assertTrue(take.getBooleanValue("inLib"));
        // About two seconds were sung, so the stored duration, in whole seconds, is allowed to be
        // from 1 to 3.
        assertTrue(take.getIntValue("duration") >= 1 && take.getIntValue("duration") <= 3);
        // The uploaded WAV is measured in milliseconds from the server's files path. Integer
        // division must give the stored duration, e.g. 2090 ms gives 2.
        int uploaded = DeviceAudio.wavMillis(AppHost.server().getBaseUrl() + "/files" + take.getString("record"));
        assertEquals(take.getIntValue("duration"), uploaded / 1000);

        // publish the saved take from the library
        records.getChildAt(0).findViewById(R.id.yi_record_share).performClick();
        // Choose share in the dialog that the row's share button opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.yi_share).performClick();
        Activity published = SolfegeHost.startNext(5000);
        assertEquals("1.视唱入门·C大调", text(published, R.id.yi_song_title));
        // The row is read again because the take object was fetched before publishing, and only
        // the fresh row carries the postId.
        int postId = AppHost.server().db().table("trackPractices").get(take.getIntValue("id")).getIntValue("postId");
        assertTrue(postId > 0);

        // back on the track: it counts the take, and the track's ranking lists the post
        published.findViewById(R.id.yi_list).performClick();
        AppHost.waitFor(() -> "累积练习 1 次".equals(text(detail, R.id.yi_own_practice_info)), 5000);
        assertEquals("累积练习 1 次", text(detail, R.id.yi_own_practice_info));
        // The ranking is read through the app's own request, which must list the new post first
        // and credit it to user 4's display name.
        SolfegeRank rank = SolfegeHost.rankOf(1);
        assertEquals(1, rank.getTotalCount());
        assertEquals(postId, rank.getRankList().get(0).getPost().getId());
        assertEquals("王小雨", rank.getRankList().get(0).getPost().getCreator().getName());
    }

    @Test
    public void aTakePublishedFromThePreviewSkipsTheLibrary() {
        DeviceAudio.wavPlayback();
        SolfegeHost.singing();
        Activity training = openTrackAndTraining(5)[1];
        singATake(training);

        // Submitting from the preview publishes the take without passing through the library.
        training.findViewById(R.id.yi_audio_record_preview).findViewById(R.id.yi_record_submit).performClick();
        Activity published = SolfegeHost.startNext(5000);
        assertEquals("1.视唱入门·C大调", text(published, R.id.yi_song_title));
        JSONObject take = AppHost.server().db().table("trackPractices").first(p -> p.getIntValue("userId") == 5);
        // The take was never saved, so its row is not marked as being in the library.
        assertEquals(false, take.getBooleanValue("inLib"));
        assertEquals("李想", SolfegeHost.rankOf(1).getRankList().get(0).getPost().getCreator().getName());
    }

    @Test
    public void aFullLibraryKeepsTheNewTakeUntilAnOldOneIsDeleted() {
        AppHost.loginAs(4);
        Db db = AppHost.server().db();
        // Five library takes of track 2 for user 4. With time = now − (6 − i) minutes, old-1 is
        // five minutes old and old-5 is one minute old.
        for (int i = 1; i <= 5; i++) {
            JSONObject old = new JSONObject();
            old.put("trackId", 2);
            old.put("userId", 4);
            old.put("record", "/record/old-" + i + ".wav");
            old.put("duration", 3);
            old.put("time", System.currentTimeMillis() - (6 - i) * 60000L);
            old.put("inLib", true);
            old.put("postId", 0);
            db.table("trackPractices").insert(old);
        }
        TrackSet set = JSON.parseObject("{\"id\":1,\"name\":\"视唱入门·C大调\",\"count\":6}", TrackSet.class);
        Track track = JSON.parseObject("{\"id\":2,\"trackSetId\":1,\"number\":2,\"recordCount\":5}", Track.class);
        // Opens the library with a new take that is not yet stored, for user 4 and track 2.
        SolfegeRecordListFragment.launch(RuntimeEnvironment.getApplication(), set, track, "/record/new.wav", "file:///new.wav", 4);
        Activity library = SolfegeHost.startNext(2000);
        ListView records = (ListView) library.findViewById(R.id.yi_swipe_list);
        // One extra child plus the five old takes. The full indicator is shown, and the Db still
        // holds only five library takes, so the new one waits.
        AppHost.waitFor(() -> records.getChildCount() == 1 + 5, 5000);
        assertEquals(View.VISIBLE, library.findViewById(R.id.yi_full).getVisibility());
        assertEquals(5, db.table("trackPractices").count(p -> p.getBooleanValue("inLib")));

        // Long-press on child 1, the first take row. Judging by the kept list below, that row is
        // old-5, the newest.
        records.getOnItemLongClickListener().onItemLongClick(records, records.getChildAt(1), 1, 0);
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The first entry of the popup menu deletes the pressed take.
        menu.getChildAt(0).performClick();
        // The list's header goes away once the library is no longer full.
        AppHost.waitFor(() -> records.getHeaderViewsCount() == 0, 5000);

        List<String> kept = new ArrayList<>();
        for (JSONObject row : db.table("trackPractices").find(p -> p.getBooleanValue("inLib"))) {
            kept.add(row.getString("record"));
        }
        // The deleted take is old-5. The new take has joined the library, so there are still five.
        assertEquals(Arrays.asList("/record/old-1.wav", "/record/old-2.wav", "/record/old-3.wav", "/record/old-4.wav",
                "/record/new.wav"), kept);
        assertEquals(5, records.getAdapter().getCount());
    }

    /** A saved take whose audio cannot be opened: play reports the error and the take can be tapped again. */
    @Test
    public void aTakeThatCannotBeOpenedStopsAndCanBeTappedAgain() {
        AppHost.loginAs(4);
        JSONObject saved = new JSONObject();
        saved.put("trackId", 2);
        saved.put("userId", 4);
        saved.put("record", "/record/gone.wav");
        saved.put("duration", 3);
        saved.put("time", System.currentTimeMillis());
        saved.put("inLib", true);
        saved.put("postId", 0);
        AppHost.server().db().table("trackPractices").insert(saved);
        TrackSet set = JSON.parseObject("{\"id\":1,\"name\":\"视唱入门·C大调\",\"count\":6}", TrackSet.class);
        Track track = JSON.parseObject("{\"id\":2,\"trackSetId\":1,\"number\":2,\"recordCount\":1}", Track.class);
        SolfegeRecordListFragment.launch(RuntimeEnvironment.getApplication(), set, track);
        Activity library = SolfegeHost.startNext(2000);
        ListView records = (ListView) library.findViewById(R.id.yi_swipe_list);
        AppHost.waitFor(() -> records.getChildCount() == 1, 5000);
        // Makes the media player throw an IOException when it opens this take's URL.
        RecordListPlayerView take = (RecordListPlayerView) records.getChildAt(0).findViewById(R.id.yi_record_play_item);
        ShadowMediaPlayer.addException(DataSource.toDataSource(take.getPlayer().getUrl()), new IOException("cannot open"));

        take.findViewById(R.id.widget_play_btn).performClick();
        // The error toast is already there right after the click, and the take's player is back in
        // the stopped state.
        assertEquals("音频出错，请稍候再试!", ShadowToast.getTextOfLatestToast());
        assertEquals(PlayerButton.PlayerState.STATE_STOP, take.getState());
        // A second tap shows one more toast, proving that play can be tried again after the
        // failure.
        int shown = ShadowToast.shownToastCount();
        take.findViewById(R.id.widget_play_btn).performClick();
        assertEquals(shown + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void aBlankCommentIsRefusedAndNothingIsStored() {
        AppHost.loginAs(5);
        // The set list only serves as the activity that the comment screen is launched from.
        Activity host = AppHost.start(TrackSetListFragment.getIntent(RuntimeEnvironment.getApplication()));
        CommentActivity.launch(host, 1);
        // CommentActivity.launch asks for a result, for track 1. The test starts that request
        // itself.
        Activity comment = AppHost.start(shadowOf(host).getNextStartedActivityForResult().intent);

        ((EditText) comment.findViewById(R.id.widget_cmt_input)).setText("   ");
        comment.findViewById(R.id.widget_cmt_submit).performClick();
        // Lets half a second pass, giving any send time to reach the server.
        AppHost.waitFor(() -> false, 500);

        assertEquals("评论不能为空!", ShadowToast.getTextOfLatestToast());
        assertTrue(!comment.isFinishing());
        // Only the seeded comments remain in the table.
        assertEquals(SolfegeHost.SEEDED_COMMENTS, AppHost.server().db().table("trackComments").all().size());
    }

    @Test
    public void theTrackListFindsATrackByItsNumber() {
        AppHost.loginAs(4);
        TrackSet set = JSON.parseObject("{\"id\":1,\"name\":\"视唱入门·C大调\",\"count\":6}", TrackSet.class);
        TrackListFragment.launch(RuntimeEnvironment.getApplication(), set);
        Activity tracks = SolfegeHost.startNext(2000);
        ListView list = (ListView) tracks.findViewById(R.id.yi_list);
        // One header row plus the set's six tracks.
        AppHost.waitFor(() -> list.getAdapter().getCount() == 1 + 6, 5000);

        // Taps the list's first child before using the search field.
        list.getChildAt(0).performClick();
        EditText search = (EditText) tracks.findViewById(R.id.widget_edit_view);
        search.setText("3");
        // Acts as the keyboard's search key on the field.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Only one track matches, so one header row plus one track row.
        AppHost.waitFor(() -> list.getAdapter().getCount() == 1 + 1, 5000);

        assertEquals("3", text(list.getAdapter().getView(1, null, list), R.id.yi_track_number));
    }
}
