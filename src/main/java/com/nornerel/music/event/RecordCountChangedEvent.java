/*
 * Pairs an attachId with a count. Unlike the other events here with fields, it has public setters,
 * so any holder of the object can change both values after construction.
 */
package com.nornerel.music.event;

public class RecordCountChangedEvent {

    private int attachId;
    private int count;

    public RecordCountChangedEvent(int attachId, int count) {
        this.attachId = attachId;
        this.count = count;
    }

    public int getAttachId() {
        return attachId;
    }

    public void setAttachId(int attachId) {
        this.attachId = attachId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
