package com.nornerel.music.util;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays one question's audio from a URL, starting as soon as it is loaded. An attached speaker
 * animation is stopped when the audio ends.
 */
public class AudioPlayer2 implements MediaPlayer.OnCompletionListener {

    public MediaPlayer mediaPlayer;

    private AnimationDrawable animationDrawable;

    public AudioPlayer2() {
        mediaPlayer = createPlayer();
    }

    private MediaPlayer createPlayer() {
        MediaPlayer player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(this);
        return player;
    }

    /**
     * Loads the URL (a new player when stop() released the old one) and starts playing it.
     */
    public void playUrl(String url) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = createPlayer();
            }
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            Logger.e("AudioPlayer2", "cannot play " + url);
        }
    }

    public void play() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Stops and releases the player; playUrl makes a new one.
     */
    public void stop() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // was not started
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        stopAnimation();
    }

    /**
     * True while playing.
     */
    public boolean getStatus() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void setAnimationDrawable(AnimationDrawable animationDrawable) {
        this.animationDrawable = animationDrawable;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stopAnimation();
    }

    private void stopAnimation() {
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }
}
