/*
 * Holds one live event of the old live room, read from server data, together with the resolutions
 * it can be played at. Each ResolutionsBean can be built from a ResolutionUtils.Resolution, taking
 * its name and key. It turns its key back into a Resolution whenever getResolution is called, so
 * the stored string value is the only input to that lookup.
 */
package com.nornerel.music.beans;

import java.util.List;

/**
 * A live event in the old live room; status as in LiveState.
 */
public class LiveDetail {

    private int id;
    private String title;
    private int status;
    private String startTime;
    private String thumbnail;
    private int viewCount;
    private String introduction;
    /**
     * Resolution entries in the order the server sends them; this stays null if the data has no
     * resolutions key, so callers must check for null before iterating it.
     */
    private List<ResolutionsBean> resolutions;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public List<ResolutionsBean> getResolutions() {
        return resolutions;
    }

    public void setResolutions(List<ResolutionsBean> resolutions) {
        this.resolutions = resolutions;
    }

    /**
     * One playable resolution: display name, key (sd, hd, uhd, origin) and, for videos, its url.
     */
    public static class ResolutionsBean {

        private String name;
        private String value;
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Declared explicitly because adding the converting constructor below removes Java's
         * default one, and a no-argument form keeps the bean buildable through its setters.
         */
        public ResolutionsBean() {
        }

        /**
         * Copies only name and value; url stays null, so a bean made this way carries no playable
         * address until setUrl is called.
         */
        public ResolutionsBean(ResolutionUtils.Resolution resolution) {
            this.name = resolution.getName();
            this.value = resolution.getValue();
        }

        /**
         * The known resolution for value; unknown or empty values give SD.
         */
        public ResolutionUtils.Resolution getResolution() {
            // Looks the key up again on each call rather than caching it, so a later setValue
            // changes what this returns.
            return ResolutionUtils.Resolution.getResolution(value);
        }
    }
}
