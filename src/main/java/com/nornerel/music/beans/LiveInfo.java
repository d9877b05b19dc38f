/*
 * Plain data bean for one entry of the old live list, filled from server data and also carried
 * inside LiveMain.Recommend banner items. It holds identity, display data, status and counters,
 * with no logic beyond getters and setters.
 */
package com.nornerel.music.beans;

/**
 * A live event in the old live list; videoId is set once a replay video exists.
 */
public class LiveInfo {

    private int id;
    /**
     * Read as an int, so an event without a replay video gives 0 here when the server leaves the
     * field out.
     */
    private int videoId;
    private String title;
    private String logo;
    private int status;
    private String startTime;
    private int viewCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }
}
