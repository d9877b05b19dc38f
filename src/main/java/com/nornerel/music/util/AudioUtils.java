/*
 * Audio helpers: one reads a local file's playing length in milliseconds through a short-lived
 * MediaPlayer, the other broadcasts a pause command to the music service.
 */
package com.nornerel.music.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;

public class AudioUtils {

    public static long getAudioDuration(Context context, File file) {
        long duration = 0;
        // A null or missing file returns 0 without creating a MediaPlayer.
        if (file != null && file.exists()) {
            MediaPlayer mp = null;
            try {
                // create returns null when the file can't be prepared; getDuration then throws,
                // the catch swallows it and 0 is returned.
                mp = MediaPlayer.create(context, Uri.fromFile(file));
                duration = mp.getDuration();
            } catch (Exception e) {
                // 无法读取时保留已得到的时长
            } finally {
                if (mp != null) {
                    mp.reset();
                    mp.release();
                }
            }
        }
        return duration;
    }

    public static void stopOtherMusic(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.android.music.musicservicecommand.pause");
        intent.putExtra("command", "pause");
        context.sendBroadcast(intent);
    }
}
