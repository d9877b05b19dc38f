/*
 * Carries the index of the home tab to switch to, plus an optional Bundle of extras that is null
 * when the one-argument constructor is used.
 */
package com.nornerel.music.event;

import android.os.Bundle;

/**
 * 切换首页tab通知事件
 */
public class ChangeTabEvent {

    private int position;

    private Bundle bundle;

    public ChangeTabEvent(int position) {
        this(position, null);
    }

    public ChangeTabEvent(int position, Bundle bundle) {
        this.position = position;
        this.bundle = bundle;
    }

    public int getPosition() {
        return position;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
