/*
 * Carries an int count change; the zero initializer is always overwritten by the constructor,
 * which accepts any int.
 */
package com.nornerel.music.event;

/**
 * 我的评论数量改变通知事件
 *
 */
public class MyCommentCountChangedEvent {

    private int changedCount = 0;

    public MyCommentCountChangedEvent(int changedCount) {
        this.changedCount = changedCount;
    }

    public int getChangedCount() {
        return changedCount;
    }
}
