/*
 * Exercises the audition part from app launch through song list, song detail, recording and
 * publishing against the test backend's tables. Each test starts from AuditionHost.reset, which
 * empties the take and practice tables, logs out and switches playback to WAV. Tests then go
 * through AuditionHost helpers that log in a user, launch the app and start each queued screen in
 * turn. Expectations are derived from the same Db the screens read, so rows inserted here show up
 * in the app. Tests that change shared state, such as extra songs or the default time zone,
 * restore it in a finally block.
 */
package com.nornerel.music.audition;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.R;
import com.nornerel.music.base.ReuseActivity;
import com.nornerel.music.beans.Song;
import com.nornerel.music.data.entity.audition.Record;
import com.nornerel.music.fragment.audition.AuditionDetailFragment;
import com.nornerel.music.fragment.audition.AuditionRecordListFragment;
import com.nornerel.music.fragment.audition.AuditionTrainingMainFragment;
import com.nornerel.music.fragment.audition.PublishSuccessFragment;
import com.nornerel.music.host.AppHost;
import com.nornerel.music.host.DeviceAudio;
import com.nornerel.music.util.StorageUtils;
import com.nornerel.music.view.AudioProgressBar;
import com.nornerel.music.widget.AudioPlayerView;
import com.nornerel.music.widget.AudioRecordPreViewR;
import com.nornerel.music.widget.refreshview.XRefreshView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import backend.AuditionPart;
import backend.Db;
import backend.MusicServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of the accompaniment part, from the app's start: list the songs, open one and play its
 * accompaniment, sing a take over it, find it in my takes and publish it.
 */
@RunWith(RobolectricTestRunner.class)
public class AuditionJobsTest {

    /**
     * Test backend store returned by reset. It is shared with the app under test, so rows inserted
     * here are what the screens load.
     */
    private Db db;

    @Before
    public void setUp() {
        db = AuditionHost.reset();
    }

    /** "name|take count" of each row, in list order. */
    static List<String> rows(ListView list) {
        // Builds each row with a fresh getView call and reads the title and take-count views,
        // giving entries such as "name|1".
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.yi_training_title)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.yi_record_count)).getText());
        }
        return out;
    }

    @Test
    public void songListShowsTheSongsByNameWithMyTakeCounts() {
        // One earlier take by user 4 for song 2, so the list must show a count of 1 on that song
        // and 0 on every other.
        JSONObject take = new JSONObject();
        take.put("songId", 2);
        take.put("userId", 4);
        take.put("record", "/record/old.mp3");
        take.put("duration", 3);
        take.put("time", "2018-03-01 10:00:00");
        db.table("songRecords").insert(take);

        ReuseActivity screen = AuditionHost.openSongList(4);
        assertTrue(AuditionHost.fragment(screen) instanceof AuditionTrainingMainFragment);
        ListView list = (ListView) AuditionHost.view(screen, R.id.yi_list_view);
        List<JSONObject> songs = db.table("songs").all();
        // The test waits for the full table size because rows arrive asynchronously. This assumes
        // the song table fits on one page, since the next test shows a first page of 20.
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == songs.size(), 10000);

        // The expected order sorts names with the Chinese collator, so the check fails if the app
        // orders by id or by raw string compare.
        Collator collator = Collator.getInstance(Locale.CHINA);
        songs.sort((a, b) -> collator.compare(a.getString("name"), b.getString("name")));
        List<String> expected = new ArrayList<>();
        for (JSONObject song : songs) {
            expected.add(song.getString("name") + "|" + (song.getIntValue("id") == 2 ? 1 : 0));
        }
        assertEquals(expected, rows(list));
    }

    /** Scrolled to its end, the song list goes on with the next page of songs, none skipped. */
    @Test
    public void songListGoesOnWithTheNextPageAtItsEnd() {
        List<Integer> added = new ArrayList<>();
        try {
            // The songs table is topped up to exactly 40 rows, two pages of 20. Each new name is
            // zero-padded, for example index 7 becomes 练声曲07, and the new ids are kept for
            // cleanup.
            for (int i = db.table("songs").all().size(); i < 40; i++) {
                // Passing true makes the JSONObject keep insertion order for its keys.
                JSONObject song = new JSONObject(true);
                song.put("name", String.format("练声曲%02d", i));
                song.put("remark", "练声");
                song.put("tone", 440);
                song.put("lyric", "/song/lyric/1.lrc");
                song.put("accompany", "/song/accompany/1.mp3");
                added.add(db.table("songs").insert(song).getIntValue("id"));
            }
            ReuseActivity screen = AuditionHost.openSongList(4);
            ListView list = (ListView) AuditionHost.view(screen, R.id.yi_list_view);
            // Only the first 20 rows load at first. notifyLoadMore then stands in for scrolling to
            // the end.
            assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20, 10000));

            // the list reaches its end: the refresh view asks for more, as a scroll to the end does
            ((XRefreshView) AuditionHost.view(screen, R.id.yi_refresh_view)).notifyLoadMore();
            AppHost.waitFor(() -> list.getAdapter().getCount() > 20, 10000);
            assertEquals(40, list.getAdapter().getCount());
        } finally {
            // The added songs are removed even when an assertion fails, so the other tests see the
            // original song table.
            for (int id : added) {
                db.table("songs").remove(id);
            }
        }
    }

    @Test
    public void openingASongDecryptsItsAccompanimentAndPlaysIt() throws Exception {
        JSONObject song = db.table("songs").get(3);
        ReuseActivity detail = AuditionHost.openSong(AuditionHost.openSongList(5), song.getString("name"));
        assertTrue(AuditionHost.fragment(detail) instanceof AuditionDetailFragment);

        JSONObject config = db.object("auditionConfig");
        // The expected bytes are the tone WAV built from the song's tone and the backend's
        // audition config. The file the app decoded to temp storage must match it byte for byte.
        byte[] wav = AuditionPart.toneWav(song.getIntValue("tone"), config.getIntValue("sampleRate"),
                config.getIntValue("seconds"));
        File decoded = StorageUtils.getTempFile(detail, "3.mp3", "yyb");
        assertArrayEquals(wav, Files.readAllBytes(decoded.toPath()));
        AudioPlayerView player = (AudioPlayerView) AuditionHost.view(detail, R.id.yi_audio_player);
        AudioProgressBar bar = (AudioProgressBar) player.findViewById(R.id.yi_audio_play_progress);
        // The player's maximum progress must equal the WAV length in milliseconds as read from the
        // file header, so the player is measuring the decoded file.
        assertEquals(DeviceAudio.wavMillis(decoded.getPath()), bar.getMaxProgress());
        assertTrue(AppHost.screenText(detail.getWindow().getDecorView())
                .contains(song.getString("name") + "-" + song.getString("remark")));
        // The lyric is saved as <song id>.lrc under the lyric directory and must contain the
        // song's first stored line.
        String lyric = new String(Files.readAllBytes(new File(StorageUtils.getLrcDir(), "3.lrc").toPath()), "UTF-8");
        assertTrue(lyric.contains(song.getJSONArray("lines").getString(0)));

        player.findViewById(R.id.yi_audio_play_btn).performClick();
        // After the play tap, progress must pass one second and stay below the maximum, which
        // shows playback is advancing but not finished.
        AppHost.waitFor(() -> bar.getProgress() >= 1000, 5000);
        assertTrue(player.isPlaying());
        assertTrue(bar.getProgress() >= 1000 && bar.getProgress() < bar.getMaxProgress());
    }

    /** The texts a view draws, in drawing order. */
    static List<String> drawnTexts(View view) {
        List<String> texts = new ArrayList<>();
        // Bitmap.createBitmap rejects a zero width or height, so an unmeasured view is drawn onto
        // a 1x1 bitmap instead of failing.
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888)) {
            // Only the String, x, y, Paint overload of drawText is captured. Text drawn through
            // another overload is not recorded.
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    /** Every timed line of a song's lyric shows: three-digit fractions, several tags on a line, a bracket in the text. */
    @Test
    public void aSongsLyricShowsEveryTimedLine() {
        // The lyric mixes tag formats, puts two tags on one line and ends a line with bracketed
        // text. That yields five expected entries: the third line shows twice, and the final
        // bracket stays part of the text.
        byte[] lrc = "[00:00:50]一\n[00:01.250]二\n[00:02.00][00:03.00]三\n[00:04.00]四[副歌]\n".getBytes(StandardCharsets.UTF_8);
        AppHost.server().route("/files/song/lyric/tags.lrc", req -> new MusicServer.Raw(200, "text/plain;charset=UTF-8", lrc));
        // A clone of song 3 with its lyric pointing at the routed file. It is never written back,
        // so the songs table is unchanged for other tests.
        JSONObject row = db.table("songs").get(3).clone();
        row.put("lyric", "/song/lyric/tags.lrc");
        AppHost.loginAs(4);
        Activity main = AppHost.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // The detail screen is launched directly with the cloned song instead of through the list,
        // since the list would load the stored row.
        AuditionDetailFragment.launch(main, JSON.parseObject(row.toJSONString(), Song.class));
        ReuseActivity detail = AuditionHost.startNext(5000);
        AuditionHost.waitPrepared(detail);
        View lyric = AuditionHost.view(detail, R.id.yi_lrc_view);
        // The lyric view draws only after the file is downloaded and parsed, so the test polls
        // until the first line appears.
        AppHost.waitFor(() -> drawnTexts(lyric).contains("一"), 10000);

        assertEquals(Arrays.asList("一", "二", "三", "三", "四[副歌]"), drawnTexts(lyric));
    }

    /** In a time zone a half hour off whole hours, the player and the take count time from 00:00. */
    @Test
    public void timesReadFromZeroInAZoneOffByHalfAnHour() {
        TimeZone zone = TimeZone.getDefault();
        // Kolkata is five and a half hours off UTC. Formatting a duration as a time of day there
        // would show a non-zero start instead of 00:00, which is what this test guards against.
        // The default zone is restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            AuditionHost.singing();
            JSONObject song = db.table("songs").get(2);
            ReuseActivity detail = AuditionHost.openSong(AuditionHost.openSongList(4), song.getString("name"));
            AudioPlayerView player = (AudioPlayerView) AuditionHost.view(detail, R.id.yi_audio_player);
            assertEquals("00:00", ((TextView) player.findViewById(R.id.yi_audio_play_text)).getText().toString());

            AudioRecordPreViewR preview = AuditionHost.singATake(detail, 1200);
            assertEquals("00:00", ((TextView) preview.findViewById(R.id.yi_audio_play_text)).getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aTakeSungOverASongIsKeptInMyTakesAndPublished() throws Exception {
        AuditionHost.singing();
        JSONObject song = db.table("songs").get(1);
        ReuseActivity detail = AuditionHost.openSong(AuditionHost.openSongList(4), song.getString("name"));
        AudioRecordPreViewR preview = AuditionHost.singATake(detail, 1500);
        // The preview's maximum progress is the take length in milliseconds. After 1.5 seconds of
        // singing it must lie between one and six seconds.
        long sung = ((AudioProgressBar) preview.findViewById(R.id.yi_audio_play_progress)).getMaxProgress();
        assertTrue("take of " + sung + " ms", sung >= 1000 && sung < 6000);

        preview.findViewById(R.id.yi_record_save).performClick();
        ReuseActivity takes = AuditionHost.startNext(10000);
        assertTrue(AuditionHost.fragment(takes) instanceof AuditionRecordListFragment);
        ListView list = (ListView) AuditionHost.view(takes, R.id.yi_swipe_list);
        AppHost.waitFor(() -> list.getHeaderViewsCount() == 0 && list.getAdapter() != null
                && list.getAdapter().getCount() == 1, 10000);
        List<JSONObject> kept = db.table("songRecords").find(t -> t.getIntValue("userId") == 4);
        assertEquals(1, kept.size());
        assertEquals(1, kept.get(0).getIntValue("songId"));
        // The stored duration is whole seconds truncated from the preview length, for example 1480
        // ms gives 1.
        assertEquals(sung / 1000, kept.get(0).getIntValue("duration"));
        byte[] stored = AuditionHost.download(kept.get(0).getString("record"));
        ByteBuffer wav = ByteBuffer.wrap(stored).order(ByteOrder.LITTLE_ENDIAN);
        // Bytes 40 to 43 of a canonical 44-byte WAV header hold the data length, so it must equal
        // the file length minus 44.
        assertEquals(stored.length - 44, wav.getInt(40));
        for (int i = 0; i < 200; i++) {
            // The first 200 little-endian 16-bit samples must equal the sine source from index 0,
            // showing the recording kept the microphone's samples in order from the start.
            assertEquals(AuditionHost.voiceSample(i), wav.getShort(44 + i * 2));
        }

        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.yi_record_share).getVisibility());
        row.findViewById(R.id.yi_record_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yi_share).performClick();
        ReuseActivity published = AuditionHost.startNext(10000);
        assertTrue(AuditionHost.fragment(published) instanceof PublishSuccessFragment);

        // The take row is read again because publishing writes its postId, which leads to the
        // post. The post is expected to carry creator 4, type 3, the take's record path and the
        // song name as text.
        JSONObject take = db.table("songRecords").get(kept.get(0).getIntValue("id"));
        JSONObject post = db.table("posts").get(take.getIntValue("postId"));
        assertEquals(4, post.getIntValue("creatorId"));
        assertEquals(3, post.getIntValue("type"));
        assertEquals(take.getString("record"), post.getJSONObject("content").getString("record"));
        assertEquals(song.getString("name"), post.getJSONObject("content").getString("text"));
        assertTrue(AppHost.screenText(published.getWindow().getDecorView()).contains(song.getString("name")));
    }

    /** Coming back to my takes from an older take's post keeps the new take once. */
    @Test
    public void aSavedTakeIsNotSavedAgainWhenMyTakesReload() {
        AuditionHost.singing();
        JSONObject older = new JSONObject();
        older.put("songId", 1);
        older.put("userId", 4);
        older.put("record", "/record/old.mp3");
        older.put("duration", 3);
        older.put("time", "2018-03-01 10:00:00");
        // A take already linked to post 1. Its comment count is the row action that opens that
        // post for a result.
        older.put("postId", 1);
        older.put("commentCount", 0);
        db.table("songRecords").insert(older);
        JSONObject song = db.table("songs").get(1);
        ReuseActivity detail = AuditionHost.openSong(AuditionHost.openSongList(4), song.getString("name"));
        AuditionHost.singATake(detail, 1500).findViewById(R.id.yi_record_save).performClick();
        ReuseActivity takes = AuditionHost.startNext(10000);
        ListView list = (ListView) AuditionHost.view(takes, R.id.yi_swipe_list);
        assertTrue(AppHost.waitFor(() -> list.getHeaderViewsCount() == 0 && list.getAdapter() != null
                && list.getAdapter().getCount() == 2, 10000));

        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Only rows with a post are opened, which in this setup is the older take, since the
            // new take has not been published.
            if (((Record) list.getAdapter().getItem(i)).getPostId() > 0) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.yi_record_comment_count).performClick();
            }
        }
        ShadowActivity.IntentForResult post = shadowOf(takes).getNextStartedActivityForResult();
        // The post screen returns OK with post.removed false, as when the user comes back without
        // deleting. The takes list then reloads, and the wait lets any duplicate save reach the
        // backend.
        shadowOf(takes).receiveResult(post.intent, Activity.RESULT_OK, new Intent().putExtra("post.removed", false));
        AppHost.waitFor(() -> false, 3000);

        // Both the backend and the list must still hold exactly the older take and the new one.
        assertEquals(2, db.table("songRecords").find(t -> t.getIntValue("userId") == 4).size());
        assertEquals(2, list.getAdapter().getCount());
    }
}
