package com.nornerel.music.event;

/**
 * 跟唱成绩发生变化事件
 */
public class TrainingScoreChangedEvent {
}
