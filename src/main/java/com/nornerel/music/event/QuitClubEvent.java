package com.nornerel.music.event;

/**
 * 用户退出俱乐部通知事件
 *
 */
public class QuitClubEvent {
}
