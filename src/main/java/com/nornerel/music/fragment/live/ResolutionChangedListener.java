/*
 * Callback for reporting a switch to a new resolution, passed as a string.
 */
package com.nornerel.music.fragment.live;

public interface ResolutionChangedListener {

    void onChangeResolution(String newResolution);
}
