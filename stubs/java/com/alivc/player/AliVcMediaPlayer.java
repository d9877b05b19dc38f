// Stand-in for the (unpublished here, native) Aliyun video player SDK: plays through
// android.media.MediaPlayer and reports through the SDK's listener types. Only the members this
// app calls.
package com.alivc.player;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceView;

/**
 * Playback runs on a fresh android.media.MediaPlayer for each URL, so decoding, timeouts and
 * scaling follow the platform player rather than the SDK's native engine.
 */
public class AliVcMediaPlayer implements MediaPlayer {

    private final Context context;
    private android.media.MediaPlayer player;
    private Surface surface;
    private boolean prepared;
    private boolean firstFrameSent;
    private int errorCode;
    private MediaType mediaType = MediaType.Vod;
    private VideoScalingMode scalingMode;

    private MediaPlayerPreparedListener preparedListener;
    private MediaPlayerCompletedListener completedListener;
    private MediaPlayerErrorListener errorListener;
    private MediaPlayerInfoListener infoListener;
    private MediaPlayerVideoSizeChangeListener videoSizeChangeListener;
    private MediaPlayerFrameInfoListener frameInfoListener;
    private MediaPlayerSeekCompleteListener seekCompleteListener;
    private MediaPlayerBufferingUpdateListener bufferingUpdateListener;
    private MediaPlayerStopedListener stopedListener;
    private MediaPlayerStoppedListener stoppedListener;

    /** The native SDK set-up; nothing to do here. */
    public static void init(Context context) {
    }

    public AliVcMediaPlayer(Context context) {
        this.context = context;
    }

    /**
     * The SurfaceView is ignored in this stub, so nothing is drawn until setVideoSurface supplies
     * a Surface; the SDK renders into the view it is given here.
     */
    public AliVcMediaPlayer(Context context, SurfaceView surfaceView) {
        this.context = context;
    }

    public void prepareAndPlay(String url) {
        releasePlayer();
        errorCode = 0;
        prepared = false;
        firstFrameSent = false;
        final android.media.MediaPlayer mp = new android.media.MediaPlayer();
        player = mp;
        mp.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer p) {
                if (p != player) {
                    return;
                }
                prepared = true;
                if (scalingMode != null) {
                    p.setVideoScalingMode(android.media.MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                }
                p.start();
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
                // The frame-info callback fires right after start() once the player is prepared,
                // before any frame need be drawn; the SDK reports it when the first frame is
                // shown.
                if (!firstFrameSent && frameInfoListener != null) {
                    firstFrameSent = true;
                    frameInfoListener.onFrameInfoListener();
                }
            }
        });
        mp.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer p) {
                if (p == player && completedListener != null) {
                    completedListener.onCompleted();
                }
            }
        });
        mp.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer p, int what, int extra) {
                if (p == player) {
                    fireError(what, extra, "play error " + what + "/" + extra);
                }
                return true;
            }
        });
        mp.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer p, int what, int extra) {
                if (p == player && infoListener != null) {
                    infoListener.onInfo(what, extra);
                }
                return true;
            }
        });
        mp.setOnVideoSizeChangedListener(new android.media.MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(android.media.MediaPlayer p, int width, int height) {
                if (p == player && videoSizeChangeListener != null) {
                    videoSizeChangeListener.onVideoSizeChange(width, height);
                }
            }
        });
        mp.setOnSeekCompleteListener(new android.media.MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(android.media.MediaPlayer p) {
                if (p == player && seekCompleteListener != null) {
                    seekCompleteListener.onSeekCompleted();
                }
            }
        });
        mp.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(android.media.MediaPlayer p, int percent) {
                if (p == player && bufferingUpdateListener != null) {
                    bufferingUpdateListener.onBufferingUpdateListener(percent);
                }
            }
        });
        try {
            if (surface != null) {
                mp.setSurface(surface);
            }
            mp.setDataSource(context, android.net.Uri.parse(url));
            mp.prepareAsync();
        } catch (Exception e) {
            // The SDK's "resource or network unavailable" code.
            fireError(4003, 0, String.valueOf(e));
        }
    }

    public void play() {
        if (player != null && prepared) {
            player.start();
        }
    }

    public void pause() {
        if (player != null && prepared) {
            player.pause();
        }
    }

    public void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
                // Not started yet: nothing is playing.
            }
            prepared = false;
        }
        if (stopedListener != null) {
            stopedListener.onStopped();
        }
        if (stoppedListener != null) {
            stoppedListener.onStopped();
        }
    }

    public void reset() {
        releasePlayer();
        errorCode = 0;
    }

    public void destroy() {
        releasePlayer();
    }

    public void seekTo(int msec) {
        if (player != null && prepared) {
            player.seekTo(msec);
        }
    }

    public boolean isPlaying() {
        try {
            return player != null && prepared && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public int getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
        if (player != null) {
            player.setSurface(surface);
        }
    }

    /**
     * Does nothing in this stub, because the platform player follows the surface itself; the SDK
     * uses this call to pass the changed surface on to its renderer.
     */
    public void setSurfaceChanged() {
    }

    public void releaseVideoSurface() {
        this.surface = null;
        if (player != null) {
            player.setSurface(null);
        }
    }

    /**
     * Ignored here, so the platform player picks its own decoder; the SDK applies the chosen
     * decoder.
     */
    public void setDefaultDecoder(int decoder) {
    }

    /**
     * Ignored here, so a stalled source waits as long as the platform player lets it; the SDK
     * applies this timeout.
     */
    public void setTimeout(int timeout) {
    }

    /**
     * Stored but never read, so live and on-demand sources play alike in this stub, while the SDK
     * treats the two types differently.
     */
    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public void setVideoScalingMode(VideoScalingMode mode) {
        this.scalingMode = mode;
    }

    public void setPreparedListener(MediaPlayerPreparedListener listener) {
        this.preparedListener = listener;
    }

    public void setCompletedListener(MediaPlayerCompletedListener listener) {
        this.completedListener = listener;
    }

    public void setErrorListener(MediaPlayerErrorListener listener) {
        this.errorListener = listener;
    }

    public void setInfoListener(MediaPlayerInfoListener listener) {
        this.infoListener = listener;
    }

    public void setVideoSizeChangeListener(MediaPlayerVideoSizeChangeListener listener) {
        this.videoSizeChangeListener = listener;
    }

    public void setFrameInfoListener(MediaPlayerFrameInfoListener listener) {
        this.frameInfoListener = listener;
    }

    public void setSeekCompleteListener(MediaPlayerSeekCompleteListener listener) {
        this.seekCompleteListener = listener;
    }

    public void setBufferingUpdateListener(MediaPlayerBufferingUpdateListener listener) {
        this.bufferingUpdateListener = listener;
    }

    public void setStopedListener(MediaPlayerStopedListener listener) {
        this.stopedListener = listener;
    }

    public void setStoppedListener(MediaPlayerStoppedListener listener) {
        this.stoppedListener = listener;
    }

    private void fireError(int code, int extra, String msg) {
        errorCode = code;
        if (errorListener != null) {
            errorListener.onError(code, msg);
            errorListener.onError(code, extra);
        }
    }

    private void releasePlayer() {
        if (player != null) {
            android.media.MediaPlayer old = player;
            player = null;
            prepared = false;
            old.release();
        }
    }
}
