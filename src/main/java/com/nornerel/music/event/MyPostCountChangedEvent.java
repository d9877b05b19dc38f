/*
 * Holds an int change value; the constructor overwrites the zero default with whatever int it
 * receives.
 */
package com.nornerel.music.event;

/**
 * 我的发表数量通知事件
 *
 */
public class MyPostCountChangedEvent {

    private int changedCount = 0;

    public MyPostCountChangedEvent(int changedCount) {
        this.changedCount = changedCount;
    }

    public int getChangedCount() {
        return changedCount;
    }
}
