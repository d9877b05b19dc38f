/*
 * Callbacks to prepare audio by url and key, then play, pause and stop it.
 */
package com.nornerel.music.widget.listitem;

public interface OnAudioActionListener {

    void prepare(String url, String key);

    void onPlay();

    void onPause();

    void onStop();
}
