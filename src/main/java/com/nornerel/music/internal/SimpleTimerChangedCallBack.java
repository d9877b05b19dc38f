/*
 * Implements all three TimerChangedCallBack methods as no-ops, so a subclass overrides only the
 * ones it needs.
 */
package com.nornerel.music.internal;

public class SimpleTimerChangedCallBack implements TimerChangedCallBack {

    @Override
    public void start() {

    }

    @Override
    public void progress(long progress, long total) {

    }

    @Override
    public void end() {

    }
}
