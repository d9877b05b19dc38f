/*
 * Callback contract that takes an integer status and returns an integer result to whoever notifies
 * it.
 */
package com.nornerel.music.fragment.live.internal;

public interface StatusListener {
    int notifyStatus(int status);
}
