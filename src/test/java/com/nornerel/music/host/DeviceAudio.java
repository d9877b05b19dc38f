package com.nornerel.music.host;

import android.media.MediaPlayer;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The device's media player: it knows a WAV's length from its header (a local path, file:// or http URL). */
public final class DeviceAudio {

    private DeviceAudio() {
    }

    /** Media player: a WAV source plays as long as its header says; a source it cannot read fails to play. */
    public static void wavPlayback() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                return new ShadowMediaPlayer.MediaInfo(wavMillis(pathOf(source)), 0);
            } catch (IllegalArgumentException e) {
                ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(0, 0);
                info.scheduleErrorAtOffset(0, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                return info;
            }
        });
    }

    private static String pathOf(DataSource source) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return String.valueOf(field.get(source));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Playing time of a 16-bit PCM WAV from its header: data bytes / bytes per second. */
    public static int wavMillis(String path) {
        byte[] header = new byte[44];
        try {
            if (path.startsWith("http://") || path.startsWith("https://")) {
                try (InputStream in = new URL(path).openStream()) {
                    int n = 0;
                    while (n < 44) {
                        int r = in.read(header, n, 44 - n);
                        if (r < 0) {
                            break;
                        }
                        n += r;
                    }
                }
            } else {
                try (RandomAccessFile file = new RandomAccessFile(new File(path.replace("file://", "")), "r")) {
                    file.readFully(header);
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot read " + path, e);
        }
        ByteBuffer b = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        if (b.getInt(0) != 0x46464952) {
            throw new IllegalArgumentException("not a WAV: " + path);
        }
        return (int) (b.getInt(40) * 1000L / b.getInt(28));
    }
}
