/*
 * Plays an audio URL through a MediaPlayer in a text view, and in onDraw draws a bitmap at (5, 5)
 * when the view was built with a non-empty URL. setAudioUrl replaces any current player and
 * prepares the new source in the background. onPrepared starts playback, and onCompletion calls
 * stop, which stops, releases and clears the player. A finished URL plays again only after another
 * setAudioUrl call.
 */
package com.nornerel.music.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.nornerel.music.R;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.StringUtil;

import java.io.IOException;

/**
 * 音频播放View
 */
public class AudioPlayView extends TextView implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    private Context context;
    private Paint paint;
    private MediaPlayer mediaPlayer;
    private LayoutInflater inflater;

    private String audioUrl;
    private boolean showAudioIcon = false;

    public AudioPlayView(Context context, String audioUrl) {
        super(context);
        this.context = context;
        this.audioUrl = audioUrl;

        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showAudioIcon) {
            canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_bzy), 5, 5, paint);
        }
        canvas.drawText("sssss", 5, 5, paint);
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.TRANSPARENT);

        // showAudioIcon is decided once here from the constructor's URL; setAudioUrl does not
        // change it.
        if (!StringUtil.isEmpty(audioUrl)) {
            showAudioIcon = true;
        } else {
            showAudioIcon = false;
        }
    }

    /**
     * The source is prepared asynchronously, and playback starts in onPrepared. An IOException
     * is printed and the player is released.
     */
    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
        // Releasing the previous player first means each call leaves at most one player held by
        // the view.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        // Only IOException is caught; any other exception from these calls propagates with the new
        // player still assigned.
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(audioUrl);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void stop() {
        // The null check makes stop do nothing after completion, after a failed setDataSource, or
        // on a repeated call.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stop();
        Logger.e("mediaPlayer", "onCompletion");
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        Logger.e("mediaPlayer", "onPrepared");
    }


}
