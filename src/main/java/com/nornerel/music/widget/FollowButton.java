/*
 * Lottie-based follow toggle. The loaded asset always holds the transition away from the current
 * state: follow.json when not followed and follow_canceled.json when followed. A click disables
 * the view, flips isFollowed, plays the asset and notifies the listener. When the animation ends,
 * the view loads the asset for the new state at frame 0 and enables itself again, so it cannot be
 * clicked mid-animation.
 */
package com.nornerel.music.widget;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.nornerel.music.widget.lottie.LottieAnimationView;

/**
 * 关注/取消关注
 */

public class FollowButton extends LottieAnimationView {

    private boolean isFollowed = false;

    public FollowButton(Context context) {
        this(context, null);
    }

    public FollowButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loop(false);
        // This View.OnClickListener is set once here. The public setOnClickListener below takes an
        // OnFollowClickListener and only stores it, so this handler stays in place.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowButton.this.setEnabled(false);
                // Flipped before the listener runs, so isFollowed() inside the callback already
                // gives the new state.
                isFollowed = !isFollowed;
                playAnimation();

                if (onClickListener != null) {
                    onClickListener.onClick();
                }
            }
        });
        addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                FollowButton.this.cancelAnimation();
                // Example: after following, isFollowed is true, so follow_canceled.json is loaded
                // and rewound to 0, ready for the next tap to unfollow.
                FollowButton.this.setProgress(1.0f);
                FollowButton.this.setAnimation(isFollowed ? "follow_canceled.json" : "follow.json");
                FollowButton.this.setProgress(0.0f);
                FollowButton.this.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // isFollowed is still false at this point, so follow.json is loaded.
        setFollowed(isFollowed());
        setProgress(0.0f);
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public void setFollowed(boolean followed) {
        isFollowed = followed;
        // Loads the asset without playing it, showing the first frame of the next transition.
        setAnimation(isFollowed ? "follow_canceled.json" : "follow.json");
        setProgress(0.0f);
    }

    private OnFollowClickListener onClickListener;

    public void setOnClickListener(OnFollowClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnFollowClickListener {
        void onClick();
    }

    public static void prepareAnimationResourceSync(Context context) {
        // Preloads both assets used by setFollowed and the end-of-animation swap, with the Weak
        // cache strategy.
        preLoadAnimation(context, new String[]{"follow.json", "follow_canceled.json"}, CacheStrategy.Weak, null);
    }
}
