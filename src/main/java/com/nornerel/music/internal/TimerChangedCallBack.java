/*
 * Timer callbacks for start, progress (current and total values) and end.
 */
package com.nornerel.music.internal;

/**
 * Timer 执行时的回调
 */
public interface TimerChangedCallBack {

    void start();

    void progress(long progress, long total);

    void end();
}
