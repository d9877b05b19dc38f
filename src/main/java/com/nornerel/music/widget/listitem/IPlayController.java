/*
 * Four commands that set a list item's audio playback state.
 */
package com.nornerel.music.widget.listitem;

/**
 * 音频播放器控制器
 */
public interface IPlayController {

    void buffering();

    void pause();

    void start();

    void stop();

}
