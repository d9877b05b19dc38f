/*
 * Subclasses add their control views over a video container that the constructor places first. A
 * static current-player reference ties playback to one instance: startVideo fully releases any
 * other instance, and releaseMediaPlayer clears the reference. Every change of currentState goes
 * through setUiState, which stores the value and hands it to the subclass's onStateChanged.
 * MediaPlayer callbacks then move the state from PREPARING to PLAYING, buffering, AUTO_COMPLETE or
 * ERROR. setUp must run before startVideo, because startVideo plays whatever url holds.
 */
package com.nornerel.music.helper.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Core of the app's video player view: plays one address with android.media.MediaPlayer on a
 * TextureView and can fill the screen in landscape. Only one player plays at a time: starting one
 * releases the previous one. The static methods act on that current player.
 * JCVideoPlayerStandard adds the controls.
 */
public abstract class JCVideoPlayer extends FrameLayout implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        TextureView.SurfaceTextureListener {

    public static final int SCREEN_LAYOUT_NORMAL = 0;
    public static final int SCREEN_WINDOW_FULLSCREEN = 2;

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /**
     * The player that holds the MediaPlayer, if any.
     */
    private static JCVideoPlayer sCurrentPlayer;

    /**
     * Public so subclasses and callers can pick actions by state; it is assigned only in
     * setUiState.
     */
    public int currentState = CURRENT_STATE_NORMAL;
    public int currentScreen = SCREEN_LAYOUT_NORMAL;
    /**
     * Starts empty, so the standard player's start click does nothing until setUp supplies an
     * address.
     */
    public String url = "";
    public Object[] objects;

    protected FrameLayout textureViewContainer;
    protected MediaPlayer mediaPlayer;
    private TextureView textureView;
    private Surface surface;
    /**
     * Position to go to once prepared (a resolution switch keeps the place), -1 for none.
     */
    protected int seekOnPrepared = -1;

    /**
     * Where the view sat before it went full screen.
     */
    private ViewGroup normalParent;
    /**
     * Saved by startFullscreen and read back by quitFullscreen; normalParent is cleared on the way
     * back.
     */
    private int normalIndex;
    private ViewGroup.LayoutParams normalLayoutParams;
    private int normalOrientation;

    public JCVideoPlayer(Context context) {
        super(context);
        initPlayer(context);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayer(context);
    }

    /**
     * The container is added first, so every view a subclass adds later draws above the video.
     */
    private void initPlayer(Context context) {
        setBackgroundColor(Color.BLACK);
        textureViewContainer = new FrameLayout(context);
        addView(textureViewContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Sets the address to play; objects are extra values kept for the controls (e.g. a title).
     */
    public void setUp(String url, int screen, Object... objects) {
        // Calling setUp again with the address already loaded on the current player is ignored, so
        // playback is not interrupted.
        if (isCurrentPlayer() && this.url != null && this.url.equals(url)) {
            return;
        }
        // A new address on the current player drops the old MediaPlayer first; a player that is
        // not current only records the values.
        if (isCurrentPlayer()) {
            releaseMediaPlayer();
        }
        this.url = url;
        this.currentScreen = screen;
        this.objects = objects;
        setUiState(CURRENT_STATE_NORMAL);
    }

    /**
     * Starts playing from the beginning (or from seekOnPrepared).
     */
    protected void startVideo() {
        // Full release of the other player: it leaves full screen, frees its MediaPlayer and
        // returns its controls to NORMAL.
        if (sCurrentPlayer != null && sCurrentPlayer != this) {
            sCurrentPlayer.release();
        }
        // Also drops this instance's own earlier MediaPlayer and surface, for example on a restart
        // after completion or a resolution switch.
        releaseMediaPlayer();
        sCurrentPlayer = this;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        // The MediaPlayer already exists at this point, so onSurfaceTextureAvailable finds it when
        // the new TextureView is laid out and can attach the surface.
        addTextureView();
        setUiState(CURRENT_STATE_PREPARING);
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A bad address makes setDataSource or prepareAsync throw; routing that through
            // onError ends in ERROR with everything released, the same as an asynchronous failure.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * A fresh TextureView is created for each start, because releaseMediaPlayer removes the
     * previous one.
     */
    private void addTextureView() {
        textureViewContainer.removeAllViews();
        textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(this);
        textureViewContainer.addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * Pauses when playing.
     */
    public void pauseVideo() {
        // Also pauses while buffering. In PREPARING or the idle states it does nothing.
        if (mediaPlayer != null && (currentState == CURRENT_STATE_PLAYING
                || currentState == CURRENT_STATE_PLAYING_BUFFERING_START)) {
            mediaPlayer.pause();
            setUiState(CURRENT_STATE_PAUSE);
        }
    }

    /**
     * Only a paused player resumes.
     */
    protected void resumeVideo() {
        if (mediaPlayer != null && currentState == CURRENT_STATE_PAUSE) {
            mediaPlayer.start();
            setUiState(CURRENT_STATE_PLAYING);
        }
    }

    /**
     * Stops playback, frees the MediaPlayer and leaves full screen.
     */
    public void release() {
        // Leaving full screen first puts the view back in its original parent before the state
        // resets.
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            quitFullscreen();
        }
        releaseMediaPlayer();
        setUiState(CURRENT_STATE_NORMAL);
    }

    /**
     * Leaves currentState alone; callers set it afterwards. The static reference is cleared only
     * when it points here, so releasing a non-current player leaves the other one playing.
     */
    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        textureViewContainer.removeAllViews();
        textureView = null;
        if (sCurrentPlayer == this) {
            sCurrentPlayer = null;
        }
    }

    /**
     * Reports 0 outside playing, buffering and paused, so the MediaPlayer is never asked for a
     * position before it is prepared.
     */
    public int getCurrentPositionWhenPlaying() {
        if (mediaPlayer != null && (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE
                || currentState == CURRENT_STATE_PLAYING_BUFFERING_START)) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        // AUTO_COMPLETE still reports the duration, because the MediaPlayer is kept. In ERROR the
        // MediaPlayer has been released, so the method returns 0.
        if (mediaPlayer != null && currentState != CURRENT_STATE_PREPARING && currentState != CURRENT_STATE_NORMAL) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    protected void seekTo(int position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }

    /**
     * Moves the view into the activity's content, filling it in landscape.
     */
    public void startFullscreen() {
        Activity activity = getActivity(getContext());
        // Does nothing without an Activity, when already in full screen, or when not attached to a
        // ViewGroup.
        if (activity == null || currentScreen == SCREEN_WINDOW_FULLSCREEN || !(getParent() instanceof ViewGroup)) {
            return;
        }
        normalParent = (ViewGroup) getParent();
        // Read before removeView, because indexOfChild returns -1 once the view has been detached.
        normalIndex = normalParent.indexOfChild(this);
        normalLayoutParams = getLayoutParams();
        normalOrientation = activity.getRequestedOrientation();
        normalParent.removeView(this);
        // The view is added as the last child of the activity's content frame, so it draws over
        // the whole layout.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        currentScreen = SCREEN_WINDOW_FULLSCREEN;
        // Re-sends the unchanged state so the controls can redraw for the new screen mode.
        setUiState(currentState);
    }

    /**
     * Puts the view back where it was before startFullscreen.
     */
    public void quitFullscreen() {
        Activity activity = getActivity(getContext());
        if (currentScreen != SCREEN_WINDOW_FULLSCREEN || activity == null) {
            return;
        }
        ((ViewGroup) getParent()).removeView(this);
        if (normalParent != null) {
            // The index is clamped to the current child count. For example, a saved index of 3
            // with only 2 children left adds the view at the end.
            normalParent.addView(this, Math.min(normalIndex, normalParent.getChildCount()), normalLayoutParams);
        }
        activity.setRequestedOrientation(normalOrientation);
        normalParent = null;
        currentScreen = SCREEN_LAYOUT_NORMAL;
        setUiState(currentState);
    }

    /**
     * Leaves full screen when the current player is in it; true when it was.
     */
    public static boolean backPress() {
        // Acts only on the current player; a player that never started is not seen here.
        if (sCurrentPlayer != null && sCurrentPlayer.currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            sCurrentPlayer.quitFullscreen();
            return true;
        }
        return false;
    }

    /**
     * Same as backPress, for the back key of a screen.
     */
    public static boolean exitFullscreen(Context context) {
        // The context argument is not used.
        return backPress();
    }

    /**
     * Pauses the playing video, if any.
     */
    public static void pauseAllVideos() {
        if (sCurrentPlayer != null) {
            sCurrentPlayer.pauseVideo();
        }
    }

    protected boolean isCurrentPlayer() {
        // Both are null after onError, so a failed player is not current, and setUp with the same
        // address resets it instead of returning early.
        return sCurrentPlayer == this && mediaPlayer != null;
    }

    /**
     * Records the state and lets the controls follow it.
     */
    protected void setUiState(int state) {
        currentState = state;
        onStateChanged(state);
    }

    protected abstract void onStateChanged(int state);

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Only a positive position is sought, so 0 and -1 both start from the beginning. The value
        // is reset so a later start does not reuse it.
        if (seekOnPrepared > 0) {
            mp.seekTo(seekOnPrepared);
        }
        seekOnPrepared = -1;
        mp.start();
        setUiState(CURRENT_STATE_PLAYING);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The MediaPlayer is kept, so getDuration still works. A later start releases it.
        setUiState(CURRENT_STATE_AUTO_COMPLETE);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        releaseMediaPlayer();
        setUiState(CURRENT_STATE_ERROR);
        // Returning true marks the error as handled, so the MediaPlayer does not call onCompletion
        // after it.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering is entered only from PLAYING, so a paused player stays PAUSE. BUFFERING_END
        // returns to PLAYING only from the buffering state.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && currentState == CURRENT_STATE_PLAYING) {
            setUiState(CURRENT_STATE_PLAYING_BUFFERING_START);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && currentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            setUiState(CURRENT_STATE_PLAYING);
        }
        return false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Attaches only while a MediaPlayer exists.
        if (mediaPlayer != null) {
            surface = new Surface(surfaceTexture);
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) {
            // The surface is detached from the MediaPlayer before it is released. Returning true
            // lets the TextureView release the SurfaceTexture.
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * Unwraps ContextWrapper layers until an Activity appears; for example, a theme wrapper around
     * an Activity resolves in one step. A chain ending in a non-wrapper context gives null.
     */
    private static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
