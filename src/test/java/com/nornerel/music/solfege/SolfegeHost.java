package com.nornerel.music.solfege;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.solfege.SolfegeRank;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Rank;
import com.nornerel.music.host.AppHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.List;

import backend.Db;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host side of the solfege tests: the device's audio (microphone and media player), starting what
 * the app asks for, reading views, and a clean backend state of the solfege tables.
 */
final class SolfegeHost {

    static final int MIC_RATE = 44100;
    static final int SEEDED_COMMENTS = 3;

    private SolfegeHost() {
    }

    /** Microphone: a sung tone (a sine at 440 Hz), read no faster than it is sung. */
    static void singing() {
        final long[] sung = {0};
        final long[] start = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                if (start[0] == 0) {
                    start[0] = System.nanoTime();
                }
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (short) (5000 * Math.sin(2 * Math.PI * 440 * (sung[0] + i) / MIC_RATE));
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

    /** Forgets the takes, their posts and the track comments the tests stored. */
    static void clearStoredData() {
        Db db = AppHost.server().db();
        for (JSONObject row : db.table("trackPractices").all()) {
            db.table("trackPractices").remove(row.getIntValue("id"));
        }
        for (JSONObject row : db.table("posts").find(p -> p.getIntValue("type") == 2 && p.containsKey("practiceId"))) {
            db.table("posts").remove(row.getIntValue("id"));
        }
        for (JSONObject row : db.table("trackComments").find(c -> c.getIntValue("id") > SEEDED_COMMENTS)) {
            db.table("trackComments").remove(row.getIntValue("id"));
        }
    }

    /** Starts the activity the app asked for last, failing when it asked for none. */
    static Activity startNext(long millis) {
        final Intent[] next = new Intent[1];
        AppHost.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null,
                millis);
        if (next[0] == null) {
            throw new AssertionError("nothing was started");
        }
        return AppHost.start(next[0]);
    }

    static String text(View root, int id) {
        View view = root.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The ranking of a track as the app's own request (domain.Rank) reads it. */
    static SolfegeRank rankOf(int trackId) {
        final List<SolfegeRank> answer = new ArrayList<>();
        Rank.getSolfegeRank(trackId, new RequestSubscriber<RequestResult<SolfegeRank>>() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onComplete(RequestResult<SolfegeRank> result) {
                answer.add(result.getData());
            }

            @Override
            public void onError(ApiException e) {
                throw new AssertionError(e.getMessage());
            }

            @Override
            public void onAfter() {
            }
        });
        AppHost.waitFor(() -> !answer.isEmpty(), 5000);
        return answer.get(0);
    }
}
