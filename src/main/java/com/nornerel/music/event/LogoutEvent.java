package com.nornerel.music.event;

/**
 * 用户登出事件
 */
public class LogoutEvent {
}
