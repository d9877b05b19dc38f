/*
 * Plain data holder for a live event. Each private field has a getter and setter that read or
 * write it unchanged, with no checks, so whatever is set is returned as is, including null strings
 * or a null PayInfo. LiveEvent and LiveInfo extend it, so both share these fields.
 */
package com.nornerel.music.data.entity.live;

import com.nornerel.music.data.entity.Entity;
import com.nornerel.music.data.entity.pay.PayInfo;

/**
 * Fields shared by a live event in lists and in its detail.
 */
public class LiveBaseInfo extends Entity {

    /**
     * The record's own id is kept apart from eventId. Both are plain ints, so each reads as 0
     * until set.
     */
    private int id;
    private int eventId;
    private String title;
    /**
     * As in LiveState.
     */
    private int status;
    /**
     * Start and end times are kept as text and are not parsed here. Any format or ordering rule
     * belongs to whoever fills and reads them.
     */
    private String startTime;
    private String endTime;
    private String thumbnail;
    /**
     * A plain int, so an unset view count reads as 0 rather than as missing.
     */
    private int viewCount;
    /**
     * Whether the user asked to be reminded when it starts.
     */
    private boolean remind;
    private String introduction;
    /**
     * Null until set, so readers should check it before calling its getters.
     */
    private PayInfo payInfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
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

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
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

    public boolean isRemind() {
        return remind;
    }

    public void setRemind(boolean remind) {
        this.remind = remind;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }
}
