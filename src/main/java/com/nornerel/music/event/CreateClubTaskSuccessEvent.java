/*
 * Carries the club and task ids of a newly created club task; only clubId has a getter, and the
 * empty constructor leaves both at 0.
 */
package com.nornerel.music.event;

/**
 * 俱乐部任务创建成功通知事件
 */
public class CreateClubTaskSuccessEvent {

    private int clubId;

    private int taskId;

    public CreateClubTaskSuccessEvent() {
    }

    public CreateClubTaskSuccessEvent(int clubId, int taskId) {
        this.clubId = clubId;
        this.taskId = taskId;
    }

    public int getClubId() {
        return clubId;
    }
}
