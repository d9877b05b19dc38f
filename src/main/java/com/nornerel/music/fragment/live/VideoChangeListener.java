/*
 * Callback for reporting a switch to another video, given by an integer index.
 */
package com.nornerel.music.fragment.live;

public interface VideoChangeListener {
    
    void onChangeVideo(int index);
}
