package com.nornerel.music.beans;

/**
 * State of a live room: status as in LiveState, and whether the stream is being pushed.
 */
public class LiveStatus {

    private int status;
    private boolean pushStreamEnable;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isPushStreamEnable() {
        return pushStreamEnable;
    }

    public void setPushStreamEnable(boolean pushStreamEnable) {
        this.pushStreamEnable = pushStreamEnable;
    }
}
