/*
 * A seek bar that ignores touch input unless seekable is set. When it is not seekable,
 * onTouchEvent returns false without passing the event on, so the user cannot drag the thumb.
 * Progress set from code is unaffected.
 */
package com.nornerel.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * seekable 为 false 时不支持拖动设置时间
 *
 */
public class VideoSeekBar extends SeekBar {
    /**
     * Starts as false, so touch dragging is off until setSeekable(true) is called.
     */
    private boolean seekable = false;
    
    public VideoSeekBar(Context context) {
        super(context);
    }

    public VideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    public boolean isSeekable() {
        return seekable;
    }

    public void setSeekable(boolean seekable) {
        this.seekable = seekable;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(this.seekable) {
            return super.onTouchEvent(event);
        }
        return false;
    }

}
