/*
 * Carries the club id and the removed member's user id; the empty constructor leaves both ids at
 * 0.
 */
package com.nornerel.music.event;

/**
 * 俱乐部成员被移除通知事件
 */
public class RemoveClubMemberEvent {

    private int clubId;

    private int userId;

    public RemoveClubMemberEvent() {
    }

    public RemoveClubMemberEvent(int clubId, int userId) {
        this.clubId = clubId;
        this.userId = userId;
    }

    public int getClubId() {
        return clubId;
    }

    public int getUserId() {
        return userId;
    }
}
