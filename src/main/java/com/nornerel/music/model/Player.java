package com.nornerel.music.model;

/**
 * Play state of one recording in a list: its url, duration (seconds as sent with the post, or
 * milliseconds where the caller stores the media length) and a key that tells list rows apart.
 */
public class Player {

    public enum PlayerState {
        STOP, PLAY, PAUSE, BUFFERING
    }

    private String url;
    private int duration;
    private String key;
    private PlayerState state = PlayerState.STOP;

    public Player() {
    }

    public Player(String url, int duration, String key) {
        this.url = url;
        this.duration = duration;
        this.key = key;
    }

    /**
     * Maps the list adapters' status codes: 0 preparing, 1 playing, 2 paused, anything else
     * stopped.
     */
    public static PlayerState valueOf(int status) {
        switch (status) {
            case 0:
                return PlayerState.BUFFERING;
            case 1:
                return PlayerState.PLAY;
            case 2:
                return PlayerState.PAUSE;
            default:
                return PlayerState.STOP;
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getKey() {
        return key;
    }

    public PlayerState getState() {
        return state;
    }

    public void setState(PlayerState state) {
        this.state = state;
    }
}
