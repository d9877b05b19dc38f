/*
 * Shows a looping 3D spin around the Y axis while loading. A Handler message starts one full turn
 * of DURATION ms and reposts itself after DURATION while the state is loading; in the end state
 * the same message clears the animation instead. start, stop, setVisibility and window attach and
 * detach all work by setting the state and posting or removing that message.
 */
package com.nornerel.music.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.nornerel.music.util.Rotate3dAnimation;

/**
 * 视角变化
 * <p/>
 * A loading view show a 3D circle animation.
 */
public class PageLoadingView extends ImageView {
    /**
     * The handler reads this on each message to decide whether to spin again or clear.
     */
    private int state = STATE_LOADING;

    private static final int MSG_ANIMATION = 1;
    private static final int DURATION = 1500;
    private static final int STATE_LOADING = 1;
    private static final int STATE_END = 2;

    public PageLoadingView(Context context) {
        this(context, null);
    }

    public PageLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The pivot is read from the measured size on each turn, so size changes are picked up; a turn
     * never repeats on its own, and the handler provides the loop.
     */
    private Animation get3dAnimation() {
        final float centerX = getMeasuredWidth() / 2.0f;
        final float centerY = getMeasuredHeight() / 2.0f;
        //3D动画
        Rotate3dAnimation animation = new Rotate3dAnimation(0, 360, centerX, centerY, 0.0F, Rotate3dAnimation.ROTATE_Y_AXIS, true);
        animation.setDuration(DURATION);
        animation.setRepeatCount(0);
        return animation;
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (PageLoadingView.this.mHandler) {
                if (state == STATE_LOADING) {
                    startAnimation(get3dAnimation());
                    // Reposting after DURATION starts the next turn as the previous one ends,
                    // which makes the spin continuous.
                    mHandler.sendEmptyMessageDelayed(MSG_ANIMATION, DURATION);
                } else {
                    clearAnimation();
                }
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps a single message chain running.
        mHandler.removeMessages(MSG_ANIMATION);
        mHandler.sendEmptyMessage(MSG_ANIMATION);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Dropping pending messages ends the loop while the view is detached.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void start() {
        state = STATE_LOADING;
        mHandler.removeMessages(MSG_ANIMATION);
        mHandler.sendEmptyMessage(MSG_ANIMATION);
    }

    public void stop() {
        state = STATE_END;
        // This message sees the end state and clears the animation; a message already queued sees
        // it too and does not repost.
        mHandler.sendEmptyMessage(MSG_ANIMATION);
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility != GONE && visibility != INVISIBLE) {
            start();
        } else {
            stop();
        }
        // start or stop runs before super, so hiding the view halts the loop.
        super.setVisibility(visibility);
    }
}
