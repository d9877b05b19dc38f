package com.nornerel.music.posts;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.nornerel.music.services.AudioPlayService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the device does for the posts tests (its media player is DeviceAudio): its microphone hears
 * a tone, and the system binds the app's AudioPlayService.
 */
final class Device {

    private Device() {
    }

    /** The microphone hears a tone, delivered no faster than real time. */
    static void speaking() {
        final long[] heard = {0};
        final long[] start = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                if (heard[0] == 0) {
                    start[0] = System.nanoTime();
                }
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (short) (4000 * Math.sin(2 * Math.PI * 440 * (heard[0] + i) / 44100));
                }
                heard[0] += size;
                long wait = start[0] + heard[0] * 1000000000L / 44100 - System.nanoTime();
                if (wait > 0) {
                    try {
                        Thread.sleep(wait / 1000000L);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                return size;
            }
        });
    }

    /** Creates the app's audio service and answers binds to it with its binder. */
    static AudioPlayService audioService() {
        Application app = RuntimeEnvironment.getApplication();
        AudioPlayService service = Robolectric.setupService(AudioPlayService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AudioPlayService.class),
                new ComponentName(app, AudioPlayService.class), service.onBind(null));
        return service;
    }
}
