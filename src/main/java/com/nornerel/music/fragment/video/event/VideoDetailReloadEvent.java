/*
 * Event object that carries only a video id, set once in the constructor.
 */
package com.nornerel.music.fragment.video.event;

public class VideoDetailReloadEvent {

    private int videoId;

    public VideoDetailReloadEvent(int videoId) {
        this.videoId = videoId;
    }

    public int getVideoId() {
        return videoId;
    }
}
