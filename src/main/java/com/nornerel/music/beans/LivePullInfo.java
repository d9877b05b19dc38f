package com.nornerel.music.beans;

/**
 * Pull address of a live stream and the resolution key it was asked for (sd, hd, uhd, origin).
 */
public class LivePullInfo {

    private String url;
    private String resolution;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }
}
