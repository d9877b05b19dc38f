/*
 * Carries one boolean availability flag, fixed at construction and returned as given by
 * isAvailable.
 */
package com.nornerel.music.event;

/**
 * 网络状态改变通知
 *
 */
public class NetworkChangedEvent {

    private boolean isAvailable;

    public NetworkChangedEvent(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    public boolean isAvailable() {
        return isAvailable;
    }
}
