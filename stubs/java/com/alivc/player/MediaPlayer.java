// Stand-in for the (unpublished here, native) Aliyun video player SDK: the listener and enum types
// this app uses, nested in MediaPlayer as in the SDK.
package com.alivc.player;

public interface MediaPlayer {

    enum MediaType {
        Live, Vod
    }

    enum VideoScalingMode {
        VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
    }

    interface MediaPlayerPreparedListener {
        void onPrepared();
    }

    interface MediaPlayerCompletedListener {
        void onCompleted();
    }

    /** Newer callers take (code, message), older ones (what, extra); both are called. */
    interface MediaPlayerErrorListener {
        default void onError(int code, String msg) {
        }

        default void onError(int what, int extra) {
        }
    }

    interface MediaPlayerInfoListener {
        void onInfo(int what, int extra);
    }

    interface MediaPlayerVideoSizeChangeListener {
        void onVideoSizeChange(int width, int height);
    }

    interface MediaPlayerFrameInfoListener {
        void onFrameInfoListener();
    }

    interface MediaPlayerSeekCompleteListener {
        void onSeekCompleted();
    }

    interface MediaPlayerBufferingUpdateListener {
        void onBufferingUpdateListener(int percent);
    }

    interface MediaPlayerStopedListener {
        void onStopped();
    }

    interface MediaPlayerStoppedListener {
        void onStopped();
    }
}
