/*
 * Plain holder for a recorded video and, in the nested VideoUrl, its address for each resolution.
 * Every getter and setter passes its field through unchanged with no checks. Reading a playable
 * address takes two steps, getVideoUrl and then a resolution getter, and videoUrl is null until
 * set.
 */
package com.nornerel.music.data.entity.live;

import com.nornerel.music.data.entity.Entity;

/**
 * A recorded video.
 */
public class VideoInfo extends Entity {

    /**
     * Plain ints here default to 0, so an unset duration or count reads as 0 rather than as
     * missing.
     */
    private int id;
    private String title;
    private String cover;
    /**
     * Seconds.
     */
    private int duration;
    /**
     * Play count.
     */
    private int count;
    private String introduction;
    /**
     * May be null; check it before asking for sd, hd, uhd or origin.
     */
    private VideoUrl videoUrl;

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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public VideoUrl getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(VideoUrl videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Video address per resolution; empty when not offered.
     */
    public static class VideoUrl {

        /**
         * Four independent strings. Nothing here picks a fallback when one is empty, so the caller
         * chooses among them.
         */
        private String sd;
        private String hd;
        private String uhd;
        private String origin;

        public String getSd() {
            return sd;
        }

        public void setSd(String sd) {
            this.sd = sd;
        }

        public String getHd() {
            return hd;
        }

        public void setHd(String hd) {
            this.hd = hd;
        }

        public String getUhd() {
            return uhd;
        }

        public void setUhd(String uhd) {
            this.uhd = uhd;
        }

        public String getOrigin() {
            return origin;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }
    }
}
