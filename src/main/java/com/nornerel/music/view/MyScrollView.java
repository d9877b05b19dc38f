package com.nornerel.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that can be held still while a child owns the gesture (e.g. a hold-to-record
 * button). While touch is fixed it never takes the gesture from the child; when that gesture ends
 * the listener gets onFinish and scrolling is allowed again.
 */
public class MyScrollView extends ScrollView {

    private boolean touchFixed = false;
    private TouchActionListener touchActionListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTouchFixed(boolean touchFixed) {
        this.touchFixed = touchFixed;
    }

    public void setTouchActionListener(TouchActionListener touchActionListener) {
        this.touchActionListener = touchActionListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);
        int action = ev.getActionMasked();
        if (touchFixed && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            touchFixed = false;
            if (touchActionListener != null) {
                touchActionListener.onFinish();
            }
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchFixed) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchFixed) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public interface TouchActionListener {
        /**
         * The fixed gesture ended (finger lifted or the gesture was cancelled).
         */
        void onFinish();
    }
}
