package com.nornerel.music.widget.lyric;

import android.content.Context;
import android.util.AttributeSet;

import com.nornerel.music.view.MyLyricView;

import java.io.File;

/**
 * Lyric view for the audition screens: the MyLyricView display driven by play positions in
 * milliseconds.
 */
public class LyricView extends MyLyricView {

    public LyricView(Context context) {
        super(context);
    }

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LyricView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initLyricFile(File file) {
        setLyricFile(file);
    }

    /**
     * Scrolls to the line at the play position.
     */
    public void updateLyrics(int currentTime) {
        setCurrentTimeMillis(currentTime);
    }

    /**
     * Same as updateLyrics(currentTime); the total duration does not change which line shows.
     */
    public void updateLyrics(int currentTime, int duration) {
        setCurrentTimeMillis(currentTime);
    }

    /**
     * Moves to the line at a new position, e.g. after a seek.
     */
    public void updateCurrentLyricIndex(int currentTime) {
        setCurrentTimeMillis(currentTime);
    }
}
