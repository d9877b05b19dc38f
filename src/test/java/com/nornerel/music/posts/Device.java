package com.nornerel.music.posts;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;

import com.nornerel.music.services.AudioPlayService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the device does for the posts tests: its media player knows a WAV's length from the header
 * (a local file or an http source), its microphone hears a tone, and the system binds the app's AudioPlayService.
 */
final class Device {

    private Device() {
    }

    static void wavPlayback() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            int millis = wavMillis(pathOf(source));
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(Math.max(millis, 0), 0);
            if (millis < 0) {
                info.scheduleErrorAtOffset(0, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
            return info;
        });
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

    private static String pathOf(DataSource source) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return (String) field.get(source);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Playing time of a 16-bit PCM WAV: data bytes / bytes per second from its header; -1 if unreadable. */
    private static int wavMillis(String path) {
        byte[] header = new byte[44];
        try {
            if (path.startsWith("http")) {
                try (InputStream in = new URL(path).openStream()) {
                    for (int n = 0, r; n < 44 && (r = in.read(header, n, 44 - n)) > 0; n += r) {
                        // reading the header
                    }
                }
            } else {
                try (RandomAccessFile file = new RandomAccessFile(new File(path.replace("file://", "")), "r")) {
                    file.readFully(header);
                }
            }
        } catch (Exception e) {
            return -1;
        }
        ByteBuffer b = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        return (int) (b.getInt(40) * 1000L / b.getInt(28));
    }
}
