package com.nornerel.music.event;

/**
 * 其他音频播放通知事件
 *
 */
public class OtherAudioPlayEvent {
}
