/*
 * Declares the callbacks run when a video action starts or pauses.
 */
package com.nornerel.music.helper.video;

public interface OnVideoActionListener {

    void onActionStart();
    void onActionPause();
}
