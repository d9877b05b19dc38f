package com.nornerel.music.event;

/**
 * 用户加入俱乐部通知事件
 *
 */
public class JoinedClubEvent {
}
