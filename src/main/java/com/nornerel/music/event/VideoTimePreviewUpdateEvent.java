/*
 * Immutable message with a new preview time for one item: type picks the kind of item, id names
 * it, and previewTime is the updated value.
 */
package com.nornerel.music.event;

/**
 * 试看时长更新通知事件 (type 1: 直播, 2: 课程)
 */
public class VideoTimePreviewUpdateEvent {

    private int type;

    private int id;

    private int previewTime;

    public VideoTimePreviewUpdateEvent(int type, int id, int previewTime) {
        this.type = type;
        this.id = id;
        this.previewTime = previewTime;
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public int getPreviewTime() {
        return previewTime;
    }
}
