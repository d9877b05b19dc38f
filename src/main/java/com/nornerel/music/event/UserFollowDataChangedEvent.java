package com.nornerel.music.event;

/**
 * 用户关注数据改变事件
 *
 */
public class UserFollowDataChangedEvent {
}
