package com.nornerel.music.event;

/**
 * 刷新训练主列表事件
 *
 */
public class RefreshTrainMainListEvent {
}
