/*
 * Shows a tap-to-focus box. onFocusStart, reached through the listener returned by getListener,
 * places a 160-pixel square at the touch point and starts a runnable that shrinks it every few
 * milliseconds. onFocusSuccess turns the box green and onFocusFailed turns it red, and both mark
 * it for hiding. The hide message is sent 400 ms later, either by hideShrink itself or, if the box
 * is still shrinking, by the runnable when it stops. The keepVisible and shrinking flags decide
 * which of the two sends it.
 */
package com.lanranex.wedget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * 对焦框实现
 */

public class XWgFocusView extends View{
    private static final String TAG = "ZC_JAVA_XWgFocusView";
    private static final boolean DEBUG = true;


    private static final int HIDE_VIEW = 1;
    private static final int RECT_HALF_WIDTH = 80;
    private static final int RECT_WIDTH_MIN = 80;
    private static final int RECT_SHRINK_STEP = 2;
    private static final int DELAY_IN_MILLI = 3;
    private static final int HIDE_DELAY_IN_MILLI = 400;

    /**
     * In this view's coordinates; both onDraw and doShrink shrink it in place.
     */
    private Rect focusRect;
    private Handler handler;
    private Runnable shrinkRunnable;
    private Paint paint = null;
    private FocusListener listener;
    /**
     * False once focus has finished; show sets it back to true, and the shrink runnable reads it
     * to decide whether to schedule hiding.
     */
    private boolean keepVisible = true;
    /**
     * True while the shrink runnable keeps reposting itself; hideShrink schedules hiding itself
     * only when this is false.
     */
    private boolean shrinking = false;

    public XWgFocusView(Context context, AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public XWgFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XWgFocusView(Context context) {
        super(context);
        init();
    }

    public void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xFF00FF00);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        listener = new DefaultFocusListener();
        // Created without a looper argument, so it runs on the looper of the thread calling init;
        // it handles only HIDE_VIEW.
        handler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HIDE_VIEW:{
                        hide();
                        break;
                    }
                }
            }
        };
        shrinkRunnable = new Runnable() {
            @Override
            public void run() {
                doShrink();
                // Stops once the box is at most RECT_WIDTH_MIN wide, then hides after
                // HIDE_DELAY_IN_MILLI if focus has already finished.
                if(focusRect == null || focusRect.width() <= RECT_WIDTH_MIN){
                    shrinking = false;
                    if (!keepVisible) {
                        handler.sendEmptyMessageDelayed(HIDE_VIEW,
                                HIDE_DELAY_IN_MILLI);
                    }
                }else{
                    // Reposts after DELAY_IN_MILLI; at 4 pixels of width per pass a 160-wide box
                    // needs 20 passes, fewer because onDraw also trims it.
                    handler.postDelayed(shrinkRunnable, DELAY_IN_MILLI);
                }
            }
        };
    }

    public FocusListener getListener() {
        return listener;
    }

    private void show() {
        keepVisible = true;
        this.setVisibility(View.VISIBLE);
    }

    public void hide() {
        this.setVisibility(View.GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (focusRect != null) {
            // Every draw pulls each side in by 1 pixel, so every redraw, including those from
            // doShrink and hideShrink, makes the box 2 pixels narrower.
            focusRect.inset(1,1);
            canvas.drawRect(focusRect, paint);
        }
        super.onDraw(canvas);
    }

    /**
     * Takes RECT_SHRINK_STEP off every side, 4 pixels of width in all, and requests a redraw.
     */
    public void doShrink() {
        if (focusRect != null) {
            focusRect.left += RECT_SHRINK_STEP;
            focusRect.top += RECT_SHRINK_STEP;
            focusRect.right -= RECT_SHRINK_STEP;
            focusRect.bottom -= RECT_SHRINK_STEP;
            invalidate();
        }
    }

    /**
     * Marks focus as finished; if shrinking has already stopped the hide is scheduled here,
     * otherwise the runnable schedules it when it stops.
     */
    public void hideShrink() {
        keepVisible = false;
        invalidate();
        if (!shrinking) {
            handler.sendEmptyMessageDelayed(HIDE_VIEW, HIDE_DELAY_IN_MILLI);
        }
    }

    public interface FocusListener{
        public void onFocusStart(MotionEvent event);

        public void onFocusSuccess();

        public void onFocusFailed();
    }

    private class DefaultFocusListener implements FocusListener{

        @Override
        public void onFocusStart(MotionEvent event) {
            if (DEBUG){
                Log.i(TAG, "[onFocusStart]");
            }

            // Offsets the touch point by this view's left and top; a tap at (300, 400) with the
            // view at (0, 0) gives the rect (220, 320, 380, 480).
            int x = (int) event.getX() + getLeft();
            int y = (int) event.getY() + getTop();
            focusRect = new Rect(x - RECT_HALF_WIDTH, y - RECT_HALF_WIDTH, x +
                    RECT_HALF_WIDTH, y + RECT_HALF_WIDTH);
            // Cancels any shrinking and pending hide left from an earlier tap, so a new tap
            // restarts the animation.
            handler.removeCallbacks(shrinkRunnable);
            handler.removeMessages(HIDE_VIEW);
            shrinking = true;
            show();
            paint.setColor(0xFF00FF00);

            handler.post(shrinkRunnable);
        }

        @Override
        public void onFocusSuccess() {
            if (DEBUG){
                Log.i(TAG, "[onFocusSuccess]");
            }

            paint.setColor(0xFF00FF00);
            hideShrink();
        }

        @Override
        public void onFocusFailed() {
            if (DEBUG){
                Log.i(TAG, "[onFocusFailed]");
            }

            paint.setColor(0xFFFF0000);
            hideShrink();
        }

    }
}
