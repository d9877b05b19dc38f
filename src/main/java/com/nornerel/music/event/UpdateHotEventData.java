package com.nornerel.music.event;

/**
 * 首页精选需要更新数据
 *
 */
public class UpdateHotEventData {
}
