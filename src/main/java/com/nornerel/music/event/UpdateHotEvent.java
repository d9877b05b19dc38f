package com.nornerel.music.event;

/**
 * 需要更新首页精选
 *
 */
public class UpdateHotEvent {
}
