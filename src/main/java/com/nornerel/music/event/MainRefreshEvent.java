package com.nornerel.music.event;

/**
 * 主界面刷新事件
 */
public class MainRefreshEvent {
}
