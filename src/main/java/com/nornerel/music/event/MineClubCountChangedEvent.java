package com.nornerel.music.event;

/**
 * 我的俱乐部数量改变事件
 *
 */
public class MineClubCountChangedEvent {
}
