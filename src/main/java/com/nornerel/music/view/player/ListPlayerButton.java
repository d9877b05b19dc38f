/*
 * Draws a play-state button from one of three drawables and spins the buffering drawable while in
 * the buffering state. A Handler loop drives the spin: setState or onAttachedToWindow posts a
 * message tagged with the buffering state value, and each tick adds 36 degrees and reposts itself.
 * Any other state clears the queue. The state picks the drawable in setDrawBounds, which also
 * sizes drawRect for both onMeasure and onDraw.
 */
package com.nornerel.music.view.player;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.nornerel.music.R;

public class ListPlayerButton extends View {

    /**
     * Milliseconds between spin ticks; at 36 degrees per tick a full turn takes 10 ticks, or one
     * second.
     */
    public static final int DRAW_RATE = 100;
    private Drawable mStopDrawable;
    private Drawable mBufferingDrawable;
    private Drawable mPlayingDrawable;

    /**
     * Bounds of the current drawable, placed at the padding offset with the drawable's intrinsic
     * size; if that drawable is null, the rectangle keeps its previous bounds.
     */
    private Rect drawRect;
    private float rotate;

    private PlayerState state = PlayerState.STATE_STOP;

    /**
     * msg.what holds the state value the tick was posted with. A buffering tick advances the angle
     * and queues the next one, while any other tag clears all pending messages; either way the
     * view redraws.
     */
    Handler mTickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            if (PlayerState.stateValueOf(msg.what) == PlayerState.STATE_BUFFERING) {
                rotate += 36;
                mTickHandler.sendEmptyMessageDelayed(state.value, DRAW_RATE);
            } else {
                mTickHandler.removeCallbacksAndMessages(null);
            }
            invalidate();
        }
    };

    public enum PlayerState {
        STATE_STOP(0), STATE_BUFFERING(1), STATE_PLAYING(2), STATE_END(3), STATE_UNKNOWN(-1);

        private int value;

        PlayerState(int value) {
            this.value = value;
        }

        /**
         * Maps the integer from the state attribute or a handler message back to a state; anything
         * outside 0 to 3 becomes STATE_UNKNOWN, which is drawn like STATE_STOP.
         */
        public static PlayerState stateValueOf(int value) {
            switch (value) {
                case 0:
                    return STATE_STOP;
                case 1:
                    return STATE_BUFFERING;
                case 2:
                    return STATE_PLAYING;
                case 3:
                    return STATE_END;
                default:
                    return STATE_UNKNOWN;
            }
        }
    }


    public ListPlayerButton(Context context) {
        this(context, null);
    }

    public ListPlayerButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListPlayerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // An unset drawable attribute comes back null, and each bounds and draw step skips a null
        // drawable.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListPlayerButton);
        mBufferingDrawable = a.getDrawable(R.styleable.ListPlayerButton_listPlayerButton_bufferingDrawable);
        mPlayingDrawable = a.getDrawable(R.styleable.ListPlayerButton_listPlayerButton_playingDrawable);
        mStopDrawable = a.getDrawable(R.styleable.ListPlayerButton_listPlayerButton_stopDrawable);
        // The default initial state 0 is STATE_STOP.
        state = PlayerState.stateValueOf(a.getInt(R.styleable.ListPlayerButton_listPlayerButton_state, 0));

        a.recycle();
        // Applies the XML state through setState, so a layout declared as buffering starts its
        // tick loop at once.
        init();
    }


    private void init() {
        drawRect = new Rect();
        setState(state);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size from super is replaced by the current drawable's intrinsic size plus padding,
        // e.g. a 24x24 drawable with 4 px padding on every side measures 32x32.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setDrawBounds();
        setMeasuredDimension(drawRect.width() + getPaddingLeft() + getPaddingRight(), drawRect.height() + getPaddingTop() + getPaddingBottom());
    }

    private void setDrawBounds() {

        // Stop, end and unknown all fall through to the stop drawable.
        switch (state) {
            case STATE_BUFFERING:
                if (mBufferingDrawable != null) {
                    drawRect.set(getPaddingLeft(), getPaddingTop(), mBufferingDrawable.getIntrinsicWidth() + getPaddingLeft(), mBufferingDrawable.getIntrinsicHeight() + getPaddingTop());
                    mBufferingDrawable.setBounds(drawRect);
                }
                break;
            case STATE_PLAYING:
                if (mPlayingDrawable != null) {
                    drawRect.set(getPaddingLeft(), getPaddingTop(), mPlayingDrawable.getIntrinsicWidth() + getPaddingLeft(), mPlayingDrawable.getIntrinsicHeight() + getPaddingTop());
                    mPlayingDrawable.setBounds(drawRect);
                }
                break;
            default:
                if (mStopDrawable != null) {
                    drawRect.set(getPaddingLeft(), getPaddingTop(), mStopDrawable.getIntrinsicWidth() + getPaddingLeft(), mStopDrawable.getIntrinsicHeight() + getPaddingTop());
                    mStopDrawable.setBounds(drawRect);
                }
                break;
        }

    }

    public void setState(PlayerState state) {
        if(state == PlayerState.STATE_BUFFERING){
            // Posts only when no tick is queued, so repeated calls do not start parallel loops
            // that would spin faster.
            if (!mTickHandler.hasMessages(state.value)) {
                mTickHandler.sendEmptyMessage(state.value);
            }
        }else{
            // Leaving buffering empties the queue, so no stale tick redraws later.
            mTickHandler.removeCallbacksAndMessages(null);
        }
        this.state = state;
        setDrawBounds();
        invalidate(drawRect);
    }

    public PlayerState getState(){
        return state;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        switch (state) {
            case STATE_BUFFERING:
                // Rotating about the drawable's centre spins the icon in place; the angle keeps
                // growing without wrapping.
                canvas.rotate(rotate, drawRect.centerX(), drawRect.centerY());
                if (mBufferingDrawable != null) {
                    mBufferingDrawable.draw(canvas);
                }
                break;
            case STATE_PLAYING:
                resetRotate(canvas);
                if (mPlayingDrawable != null) {
                    mPlayingDrawable.draw(canvas);
                }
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

    /**
     * Clears the stored angle after buffering ends, so the next buffering run starts from zero
     * degrees.
     */
    private void resetRotate(Canvas canvas) {
        if (rotate != 0 && canvas != null) {
            canvas.rotate(0, drawRect.centerX(), drawRect.centerY());
            rotate = 0;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view reattached while buffering restarts the loop; clearing first keeps it to a single
        // loop.
        if (state == PlayerState.STATE_BUFFERING) {
            mTickHandler.removeCallbacksAndMessages(null);
            mTickHandler.sendEmptyMessage(state.value);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops ticks so the handler does not keep reposting and redrawing a detached view.
        mTickHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
