package com.nornerel.music.audition;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.R;
import com.nornerel.music.activities.common.RegActivity;
import com.nornerel.music.base.ReuseActivity;
import com.nornerel.music.host.AppHost;
import com.nornerel.music.host.DeviceAudio;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.view.AudioProgressBar;
import com.nornerel.music.widget.AudioPlayerView;
import com.nornerel.music.widget.AudioRecordPreViewR;
import com.nornerel.music.widget.AudioRecordView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import backend.Db;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Host side of the audition tests: the device's audio (the media player knows a WAV source's length
 * from its header, local file or http; the microphone hears a steady sine tone at real-time pace), a
 * clean take library, and the taps that lead through the audition screens.
 */
final class AuditionHost {

    static final int VOICE_HZ = 660;
    static final int VOICE_AMPLITUDE = 6000;
    static final int MIC_RATE = 44100;

    private AuditionHost() {
    }

    /** No takes or practice left by an earlier test; nobody logged in; WAV playback. */
    static Db reset() {
        Db db = AppHost.server().db();
        AppHost.loggedOut();
        for (String table : new String[]{"songRecords", "songPractices"}) {
            for (JSONObject row : db.table(table).all()) {
                db.table(table).remove(row.getIntValue("id"));
            }
        }
        DeviceAudio.wavPlayback();
        return db;
    }

    /** Microphone: a sine tone, read no faster than it is sung. */
    static void singing() {
        final long[] sung = {0};
        final long[] start = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                if (sung[0] == 0) {
                    start[0] = System.nanoTime();
                }
                for (int i = 0; i < size; i++) {
                    data[offset + i] = voiceSample(sung[0] + i);
                }
                sung[0] += size;
                long wait = start[0] + sung[0] * 1000000000L / MIC_RATE - System.nanoTime();
                if (wait > 0) {
                    try {
                        Thread.sleep(wait / 1000000L, (int) (wait % 1000000L));
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                return size;
            }
        });
    }

    static short voiceSample(long i) {
        return (short) (VOICE_AMPLITUDE * Math.sin(2 * Math.PI * VOICE_HZ * i / MIC_RATE));
    }

    /** Launches the app and opens the accompaniment songs as the training tab's tile does. */
    static ReuseActivity openSongList(int userId) {
        AppHost.loginAs(userId);
        Activity main = AppHost.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        UIHelper.openTrainingActivityByType(main, RegActivity.TYPE_LOGIN_TRAINING_AUDITION);
        return startNext(5000);
    }

    /** Opens a song from the list, as a tap on its row does, and waits until it can be played. */
    static ReuseActivity openSong(ReuseActivity listScreen, String name) {
        ListView list = (ListView) view(listScreen, R.id.yi_list_view);
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.yi_training_title)).getText().toString())) {
                row.performClick();
                ReuseActivity detail = startNext(5000);
                waitPrepared(detail);
                return detail;
            }
        }
        throw new AssertionError("no row for " + name);
    }

    static void waitPrepared(ReuseActivity detail) {
        AudioPlayerView player = (AudioPlayerView) view(detail, R.id.yi_audio_player);
        ViewSwitcher switcher = (ViewSwitcher) view(detail, R.id.yi_reuse_switcher);
        AppHost.waitFor(() -> switcher.getCurrentView() != view(detail, R.id.yi_prepare_page) && player.isPrepared(),
                15000);
    }

    /** Sings over the accompaniment for the given time and finishes the take; returns the preview. */
    static AudioRecordPreViewR singATake(ReuseActivity detail, long millis) {
        AudioRecordView recorder = (AudioRecordView) view(detail, R.id.yi_audio_record);
        recorder.findViewById(R.id.yi_record_btn).performClick();
        assertTrue(AppHost.waitFor(recorder::isRecording, 3000));
        AppHost.waitFor(() -> false, millis);
        recorder.findViewById(R.id.yi_record_submit).performClick();
        AudioRecordPreViewR preview = (AudioRecordPreViewR) view(detail, R.id.yi_audio_record_preview);
        AudioProgressBar bar = (AudioProgressBar) preview.findViewById(R.id.yi_audio_play_progress);
        assertTrue(AppHost.waitFor(() -> bar.getMaxProgress() > 0, 10000));
        return preview;
    }

    /** Starts the activity the app asked for last, failing when it asked for none. */
    static ReuseActivity startNext(long millis) {
        final Intent[] next = new Intent[1];
        AppHost.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null,
                millis);
        if (next[0] == null) {
            throw new AssertionError("nothing was started");
        }
        return (ReuseActivity) AppHost.start(next[0]);
    }

    @SuppressWarnings("unchecked")
    static <T> T fragment(ReuseActivity activity) {
        return (T) activity.getCurrentFragment();
    }

    /** A view of the screen's fragment (the host activity has views of the same ids). */
    static View view(ReuseActivity activity, int id) {
        View view = activity.getCurrentFragment().getView().findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + RuntimeEnvironment.getApplication().getResources().getResourceName(id));
        }
        return view;
    }

    /** A file the backend keeps below the config prefix. */
    static byte[] download(String path) throws Exception {
        try (InputStream in = new URL(AppHost.server().getBaseUrl() + "/files" + path).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
