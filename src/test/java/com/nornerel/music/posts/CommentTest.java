/*
 * Drives the post detail screen through writing comments. Text and recorded-audio comments are
 * entered in the comment editor, its result is handed back to the detail screen by hand, and the
 * comment is then checked on screen and in the backend's comments table. setUp logs in as user 5,
 * makes the shadowed microphone hear a tone through Device.speaking and sets up wav playback, so
 * recording and playback run without a real device. Further tests check the audio service's wake
 * lock across two tracks, and that a new comment added after a part-filled second page is listed
 * exactly once.
 */
package com.nornerel.music.posts;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.R;
import com.nornerel.music.model.Player;
import com.nornerel.music.beans.PostComment;
import com.nornerel.music.fragment.user.MyCommentListFragment;
import com.nornerel.music.host.AppHost;
import com.nornerel.music.host.DeviceAudio;
import com.nornerel.music.services.AudioPlayService;
import com.nornerel.music.util.PostUtils;
import com.nornerel.music.widget.cmt.CommentActivity;
import com.nornerel.music.widget.refreshview.XRefreshView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    private static final int ME = 5;
    private Activity main;

    @Before
    public void setUp() {
        AppHost.server();
        AppHost.loggedOut();
        Screens.closeScreens();
        AppHost.loginAs(ME);
        DeviceAudio.wavPlayback();
        Device.speaking();
        main = AppHost.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /**
     * Device.audioService is called before the screen starts, so any bind the detail screen makes
     * to AudioPlayService is answered with that service's binder.
     */
    private Activity openPost(JSONObject post) {
        Device.audioService();
        Activity detail = AppHost.start(PostUtils.getOpenPostDetailIntent(RuntimeEnvironment.getApplication(),
                post.getIntValue("id"), post.getIntValue("type")));
        // Asserting the post's text confirms that the detail has loaded before the caller taps its
        // buttons.
        Screens.assertShows(detail, post.getJSONObject("content").getString("text"));
        return detail;
    }

    /** Opens the comment editor from the post's comment bar, runs it, and hands its result back. */
    private void comment(Activity detail, int button, Editor editor) {
        detail.findViewById(button).performClick();
        Intent intent = Screens.nextStarted();
        Activity editorScreen = AppHost.start(intent);
        assertTrue(editorScreen instanceof CommentActivity);
        editor.edit(editorScreen);
        // Waits up to 15 s for the editor to finish, so that its result code and data are final
        // before they are read.
        assertTrue(AppHost.waitFor(editorScreen::isFinishing, 15000));
        // receiveResult makes the detail screen's onActivityResult run with the editor's result,
        // matched to the intent that started the editor.
        shadowOf(detail).receiveResult(intent, shadowOf(editorScreen).getResultCode(),
                shadowOf(editorScreen).getResultIntent());
    }

    /**
     * The steps a test performs inside the open editor; each test passes them as a lambda.
     */
    private interface Editor {
        void edit(Activity screen);
    }

    @Test
    public void textCommentShowsInThePostAndInMyComments() {
        JSONObject post = Posts.newPost(1, "合唱排练安排在周六上午 " + System.nanoTime());
        Activity detail = openPost(post);
        String text = "我周六能来 " + System.nanoTime();

        comment(detail, R.id.yi_cmt_text_btn, screen -> {
            ((EditText) screen.findViewById(R.id.widget_cmt_input)).setText(text);
            screen.findViewById(R.id.widget_cmt_submit).performClick();
        });

        Screens.assertShows(detail, text);
        // newest filters comments by creator ME; its first entry must carry the typed text and
        // this post's id.
        JSONObject stored = AppHost.server().db().table("comments").newest(c -> c.getIntValue("creatorId") == ME).get(0);
        assertEquals(text, stored.getString("text"));
        assertEquals(post.getIntValue("id"), stored.getIntValue("postId"));

        // The comment must also appear in my own comment list, together with the text of the post
        // it belongs to.
        MyCommentListFragment.launch(main);
        Activity mine = Screens.followStarted();
        Screens.assertShows(mine, text);
        Screens.assertShows(mine, post.getJSONObject("content").getString("text"));
    }

    @Test
    public void audioCommentIsRecordedUploadedListedAndPlayed() {
        JSONObject post = Posts.newPost(2, "这段练声大家可以跟着唱 " + System.nanoTime());
        Activity detail = openPost(post);

        comment(detail, R.id.yi_cmt_audio_btn, screen -> {
            View record = screen.findViewById(R.id.widget_cmt_audio_record);
            touch(record, MotionEvent.ACTION_DOWN); // first touch asks for the microphone
            touch(record, MotionEvent.ACTION_DOWN);
            // waitFor with a condition that is never true just lets 2.6 s pass while the button is
            // held; Device.speaking paces its samples to real time, so this is about 2.6 s of
            // tone.
            AppHost.waitFor(() -> false, 2600);
            touch(record, MotionEvent.ACTION_UP);
            AppHost.waitFor(() -> false, 200);
            screen.findViewById(R.id.widget_cmt_audio_submit).performClick();
        });

        final int postId = post.getIntValue("id");
        // The upload is asynchronous, so the test polls up to 5 s for any comment on this post;
        // postId is a local so the lambdas can capture it.
        assertTrue(AppHost.waitFor(() -> AppHost.server().db().table("comments")
                .first(c -> c.getIntValue("postId") == postId) != null, 5000));
        JSONObject stored = AppHost.server().db().table("comments").first(c -> c.getIntValue("postId") == postId);
        // The stored record path is the assertion message, so a failure shows the actual value.
        assertTrue(stored.getString("record"), stored.getString("record").startsWith("/record/"));
        // The stored duration is accepted only in the closed range 1 to 2.
        assertTrue(stored.getIntValue("duration") >= 1 && stored.getIntValue("duration") <= 2);

        ListView list = (ListView) detail.findViewById(R.id.yi_cmt_list_view);
        // The row's player widget is looked for until one exists and is visible, because the list
        // refreshes after the editor's result arrives.
        assertTrue(AppHost.waitFor(() -> list.findViewById(R.id.widget_comment_player) != null
                && list.findViewById(R.id.widget_comment_player).getVisibility() == View.VISIBLE, 10000));
        list.findViewById(R.id.widget_comment_player).performClick();

        // mAudioPlayer is a static field of AudioPlayService, read directly to see that playback
        // has started.
        assertTrue(AppHost.waitFor(() -> AudioPlayService.mAudioPlayer.isPlaying(), 10000));
        // Through the header-aware adapter, position getHeaderViewsCount is the first comment row
        // past the headers; its comment's player must be in the PLAY state.
        PostComment row = (PostComment) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals(Player.PlayerState.PLAY, row.getComment().getPlayer().getState());
    }

    /** A track set just after the last one ended keeps the screen awake while it plays. */
    @Test
    public void theNextTrackKeepsTheScreenAwakeWhileItPlays() throws Exception {
        // onBind(null) returns the service's Binder, which the test drives directly, without any
        // screen.
        AudioPlayService.Binder player = Device.audioService().onBind(null);
        // The first track comes from the backend and is played to its end; the two waits bracket
        // its playing.
        player.setSource(AppHost.server().getBaseUrl() + "/files/audio/train/a4.wav");
        assertTrue(AppHost.waitFor(() -> AudioPlayService.mAudioPlayer.isPlaying(), 10000));
        assertTrue(AppHost.waitFor(() -> !AudioPlayService.mAudioPlayer.isPlaying(), 10000));

        // 30 s of silence, 8 kHz 16-bit mono
        File next = new File(main.getFilesDir(), "next.wav");
        // 44 header bytes plus 480000 data bytes, since 30 s × 8000 samples/s × 2 bytes = 480000;
        // allocate zero-fills the buffer, so the data is silence.
        ByteBuffer wav = ByteBuffer.allocate(44 + 480000).order(ByteOrder.LITTLE_ENDIAN);
        // Header fields are written little-endian: the size field is 36 + 480000 (the file less
        // its first 8 bytes), then 8000 Hz, one channel, 16000 bytes per second = 8000 × 2, 2-byte
        // frames of 16 bits, and the data size.
        wav.putInt(0x46464952).putInt(36 + 480000).putInt(0x45564157).putInt(0x20746d66).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2)
                .putShort((short) 16).putInt(0x61746164).putInt(480000);
        Files.write(next.toPath(), wav.array());
        player.setSource(next.getAbsolutePath());
        // Lets 11 s pass, well inside the 30 s track, so the track must still be playing when the
        // wake lock is checked.
        AppHost.waitFor(() -> false, 11000);
        assertTrue(AudioPlayService.mAudioPlayer.isPlaying());
        // getLatestWakeLock is the newest wake lock the shadowed PowerManager handed out; it must
        // still be held mid-track.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** A comment on a post whose comments end on a part-filled second page is listed once, beside each earlier one once. */
    @Test
    public void commentAfterAPartSecondPageListsEachCommentOnce() {
        JSONObject post = Posts.newPost(1, "每天视唱打卡 " + System.nanoTime());
        // 25 comments by user 4: the waits below expect 20 rows on the first page and 5 more after
        // loading the second.
        for (int i = 1; i <= 25; i++) {
            Posts.newComment(post.getIntValue("id"), 4, "打卡第" + i + "天");
        }
        Activity detail = openPost(post);
        ListView list = (ListView) detail.findViewById(R.id.yi_cmt_list_view);
        // notifyLoadMore fetches the part-filled second page only after the first 20 rows are in,
        // bringing the count to 25.
        assertTrue(AppHost.waitFor(() -> rows(list) == 20, 10000));
        ((XRefreshView) detail.findViewById(R.id.yi_refresh_view)).notifyLoadMore();
        assertTrue(AppHost.waitFor(() -> rows(list) == 25, 10000));

        comment(detail, R.id.yi_cmt_text_btn, screen -> {
            ((EditText) screen.findViewById(R.id.widget_cmt_input)).setText("今天也打卡了");
            screen.findViewById(R.id.widget_cmt_submit).performClick();
        });

        // Waits for any change from 25 and then requires exactly 26, so a repeated new comment or
        // repeated earlier rows would show as a larger count.
        assertTrue(AppHost.waitFor(() -> rows(list) != 25, 10000));
        assertEquals(26, rows(list));
    }

    /** The comment rows of the post's list, without its header and footer. */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Dispatches one touch at (1, 1) with meta state 0 and the same down and event time; obtain
     * takes the event from a pool, so it is recycled after dispatch.
     */
    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 1, 1, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
