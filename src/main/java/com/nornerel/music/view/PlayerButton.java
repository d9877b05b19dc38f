/*
 * Shows one of three drawables for a playback state and spins the buffering one. setState records
 * the state, then starts a Handler tick chain for buffering or clears the chain otherwise, and
 * redraws. Each tick adds 36 degrees and reposts itself every DRAW_RATE ms. onDraw sizes every
 * drawable to the padded area and draws the one for the current state, rotated only while
 * buffering. Attaching to a window restarts ticking if the state is buffering, and detaching
 * clears it.
 */
package com.nornerel.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.nornerel.music.R;
import com.nornerel.music.util.Logger;

/**
 * 播放按钮
 * 属性：各状态图标、初始状态
 * 状态：初始化、缓冲中、播放中、暂停
 */

public class PlayerButton extends AppCompatImageView {

    private final static String TAG = "PlayerButton";

    /**
     * Tick interval in ms; at 36 degrees per tick, one buffering turn takes 10 ticks, or 1 second.
     */
    public static final int DRAW_RATE = 100;

    private Drawable mBufferingDrawable;

    private Drawable mPlayingDrawable;

    private Drawable mStopDrawable;

    /**
     * Only BUFFERING spins; PAUSE and UNKNOWN draw like STOP.
     */
    private PlayerState state = PlayerState.STATE_STOP;

    /**
     * Spin angle in degrees, growing 36 per tick without wrapping and set back to 0 when another
     * state is drawn.
     */
    private float rotate;

    /**
     * Padded content area, recomputed on every draw.
     */
    private Rect drawRect;


    public PlayerButton(Context context) {
        this(context, null);
    }

    public PlayerButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PlayerButton);

        // The initial state defaults to 0 (STATE_STOP).
        mBufferingDrawable = a.getDrawable(R.styleable.PlayerButton_playerButton_bufferingDrawable);
        mPlayingDrawable = a.getDrawable(R.styleable.PlayerButton_playerButton_playingDrawable);
        mStopDrawable = a.getDrawable(R.styleable.PlayerButton_playerButton_stopDrawable);
        // Values outside 0-3 map to STATE_UNKNOWN, which draws like STOP.
        state = PlayerState.stateValueOf(a.getInt(R.styleable.PlayerButton_playerButton_state, 0));
        a.recycle();
        init();
    }

    private void init() {
        // The rect is created before setState, which invalidates it.
        drawRect = new Rect();
        PlayerState initState = state;
        // Forcing STOP first lets setState see a change for any other initial state; for STOP it
        // returns early with nothing to start.
        state = PlayerState.STATE_STOP;
        setState(initState);//设置默认状态
    }

    private void setDrawBounds() {
        // Bounds follow the current size and padding on each draw, so a resize needs no extra
        // handling.
        drawRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        if (null != mStopDrawable) {
            mStopDrawable.setBounds(drawRect);
        }
        if (null != mPlayingDrawable) {
            mPlayingDrawable.setBounds(drawRect);
        }
        if (null != mBufferingDrawable) {
            mBufferingDrawable.setBounds(drawRect);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //初始化绘制
        setDrawBounds();
        Logger.d(TAG, state.name());
        switch (state) {
            case STATE_BUFFERING:
                canvas.save();
                // restore undoes the rotation about the centre, so only the buffering drawable is
                // turned.
                canvas.rotate(rotate, drawRect.centerX(), drawRect.centerY());
                if (null != mBufferingDrawable) {
                    mBufferingDrawable.draw(canvas);
                }
                canvas.restore();
                break;
            case STATE_PLAYING:
                resetRotate(canvas);
                if (null != mPlayingDrawable) {
                    mPlayingDrawable.draw(canvas);
                }
                break;
            case STATE_STOP:
            default:
                resetRotate(canvas);
                if (null != mStopDrawable) {
                    mStopDrawable.draw(canvas);
                }
                break;
        }
        // ImageView's own image, if one is set, is drawn afterwards, so it appears on top and
        // unrotated.
        super.onDraw(canvas);
    }

    private void resetRotate(Canvas canvas) {
        if (rotate != 0 && canvas != null) {
            canvas.rotate(0, drawRect.centerX(), drawRect.centerY());
            // Clearing the angle makes a later return to buffering start upright.
            rotate = 0;
        }
    }

    public enum PlayerState {
        /**
         * Each value also serves as the Handler message's what code.
         */
        STATE_STOP(0), STATE_BUFFERING(1), STATE_PLAYING(2), STATE_PAUSE(3), STATE_UNKNOWN(-1);
        private int value;

        PlayerState(int value) {
            this.value = value;
        }

        public static PlayerState stateValueOf(int value) {
            switch (value) {
                case 0:
                    return STATE_STOP;
                case 1:
                    return STATE_BUFFERING;
                case 2:
                    return STATE_PLAYING;
                case 3:
                    return STATE_PAUSE;
            }
            return STATE_UNKNOWN;
        }
    }

    /**
     * 使用Handler处理相关动画
     */
    Handler mTickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            // The message's what is read through ListPlayerButton.PlayerState. When it maps to
            // buffering, the angle advances and the next tick carries this view's current state
            // value, so a tick posted after a state change carries the new value.
            if (ListPlayerButton.PlayerState.stateValueOf(msg.what) == ListPlayerButton.PlayerState.STATE_BUFFERING) {
                rotate += 36;
                //延时100ms
                mTickHandler.sendEmptyMessageDelayed(state.value, DRAW_RATE);
            } else {
                // Any other code ends the chain.
                mTickHandler.removeCallbacksAndMessages(null);
            }
            // The view redraws in both branches, so the last frame matches the state.
            invalidate();
        }
    };

    public void setState(PlayerState playerState) {
        Logger.d(TAG, playerState.name());

        // Repeating the same state does nothing, so repeated BUFFERING calls never start a second
        // tick chain.
        if (state == playerState) {
            return;
        }
        if (playerState == PlayerState.STATE_BUFFERING) {
            Logger.d(TAG, "send message:=>" + playerState.name());
            // The first tick fires at once, and the handler reposts every DRAW_RATE ms after that.
            mTickHandler.sendEmptyMessage(playerState.value);
        } else {
            Logger.d(TAG, "remove message:=>" + playerState.name());
            mTickHandler.removeCallbacksAndMessages(null);
        }
        state = playerState;
        // Only the content rect is redrawn.
        invalidate(drawRect);
    }

    public PlayerState getState() {
        return state;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (state == PlayerState.STATE_BUFFERING) {
            // Ticks were dropped on detach, so reattaching while buffering restarts a single
            // chain.
            mTickHandler.removeCallbacksAndMessages(null);
            mTickHandler.sendEmptyMessage(state.value);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping ticks leaves the handler with no pending messages for a detached view.
        mTickHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
