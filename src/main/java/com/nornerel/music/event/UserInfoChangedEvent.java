package com.nornerel.music.event;

/**
 * 用户信息改变事件
 */
public class UserInfoChangedEvent {
}
