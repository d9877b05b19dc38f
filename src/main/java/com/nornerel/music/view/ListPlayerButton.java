/*
 * Icon button that shows one of three drawables for stopped, buffering or playing, and spins the
 * buffering drawable in 36-degree steps. setState picks the drawable and starts or cancels a
 * self-repeating tick on mTickHandler. Each buffering tick advances rotate and reposts itself
 * every DRAW_RATE milliseconds, and onDraw reads state and rotate to paint. Attaching to a window
 * restarts the tick if the button is still buffering, and detaching drops all pending ticks so no
 * message keeps running for a removed view.
 */
package com.nornerel.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nornerel.music.R;

public class ListPlayerButton extends ImageView {

    /**
     * Delay in milliseconds between buffering ticks; at 36 degrees per tick, a full turn takes ten
     * ticks, about one second.
     */
    public static final int DRAW_RATE = 100;
    private Drawable mBufferingDrawable;
    private Drawable mPlayingDrawable;
    private Drawable mStopDrawable;
    private PlayerState state = PlayerState.STATE_STOP;
    private Rect drawRect;
    /**
     * Current spin angle in degrees for the buffering drawable; it grows by 36 each tick and is
     * set back to zero when a non-buffering state is drawn.
     */
    private float rotate;
    Handler mTickHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg == null)
                return;

            // msg.what carries the state value that was posted. A buffering tick advances the
            // angle and queues the next tick using the current state's value; any other value
            // clears the queue, so the loop ends.
            if (PlayerState.stateValueOf(msg.what) == PlayerState.STATE_BUFFERING) {
                rotate += 36;
                mTickHandler.sendEmptyMessageDelayed(state.value, DRAW_RATE);
            } else {
                mTickHandler.removeCallbacksAndMessages(null);
            }
            invalidate();
        }
    };

    public ListPlayerButton(Context context) {
        this(context, null);
    }

    public ListPlayerButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListPlayerButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.ListPlayerButton);
        mBufferingDrawable = ta.getDrawable(R.styleable.ListPlayerButton_listPlayerButton_bufferingDrawable);
        mPlayingDrawable = ta.getDrawable(R.styleable.ListPlayerButton_listPlayerButton_playingDrawable);
        mStopDrawable = ta.getDrawable(R.styleable.ListPlayerButton_listPlayerButton_stopDrawable);
        // An unset attribute gives 0, which is STATE_STOP; numbers outside 0..2 map to
        // STATE_UNKNOWN, which onDraw paints as stopped.
        state = PlayerState.stateValueOf(ta.getInt(R.styleable.ListPlayerButton_listPlayerButton_state, 0));
        ta.recycle();
        init();
    }

    private void init() {
        drawRect = new Rect();
        // Runs only after drawRect exists, because setState passes drawRect to invalidate; a
        // buffering state read from XML starts the tick here.
        setState(state);
    }

    private void setDrawBounds() {
        // All three drawables share the padded content area, recomputed on each draw so size
        // changes are picked up.
        drawRect.set(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        if (mStopDrawable != null) {
            mStopDrawable.setBounds(drawRect);
        }
        if (mPlayingDrawable != null) {
            mPlayingDrawable.setBounds(drawRect);
        }
        if (mBufferingDrawable != null) {
            mBufferingDrawable.setBounds(drawRect);
        }
    }

    public void setState(PlayerState state) {
        if (state == PlayerState.STATE_BUFFERING) {
            // Removing first keeps a repeated setState(BUFFERING) from queuing a second chain of
            // ticks, which would spin twice as fast.
            mTickHandler.removeMessages(state.value);
            mTickHandler.sendEmptyMessage(state.value);
        } else {
            mTickHandler.removeCallbacksAndMessages(null);
        }
        this.state = state;
        invalidate(drawRect);
    }

    public PlayerState getState() {
        return state;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        setDrawBounds();
        switch (state) {
            case STATE_PLAYING:
                resetRotate(canvas);
                if (mPlayingDrawable != null) {
                    mPlayingDrawable.draw(canvas);
                }
                break;
            case STATE_BUFFERING:
                // save and restore limit the rotation around the content centre to this drawable,
                // so super.onDraw draws unrotated.
                canvas.save();
                canvas.rotate(rotate, drawRect.centerX(), drawRect.centerY());
                if (mBufferingDrawable != null) {
                    mBufferingDrawable.draw(canvas);
                }
                canvas.restore();
                break;
            default:
                resetRotate(canvas);
                if (mStopDrawable != null) {
                    mStopDrawable.draw(canvas);
                }
                break;
        }
        super.onDraw(canvas);
    }

    private void resetRotate(Canvas canvas) {
        if (rotate != 0 && canvas != null) {
            canvas.rotate(0, drawRect.centerX(), drawRect.centerY());
            // Zeroing the angle makes the next buffering phase start upright.
            rotate = 0;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (state == PlayerState.STATE_BUFFERING) {
            // Ticks are cleared on detach, so the spin must be restarted here; clearing first
            // avoids a doubled chain.
            mTickHandler.removeCallbacksAndMessages(null);
            mTickHandler.sendEmptyMessage(state.value);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mTickHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    public enum PlayerState {
        STATE_STOP(0), STATE_BUFFERING(1), STATE_PLAYING(2), STATE_UNKNOWN(-1);
        private int value = -1;

        PlayerState(int value) {
            this.value = value;
        }

        /**
         * Reverse lookup from the int stored in XML or in Message.what; unmatched values give
         * STATE_UNKNOWN.
         */
        public static PlayerState stateValueOf(int value) {
            switch (value) {
                case 0:
                    return STATE_STOP;
                case 1:
                    return STATE_BUFFERING;
                case 2:
                    return STATE_PLAYING;
                default:
                    return STATE_UNKNOWN;
            }
        }
    }
}
