/*
 * Uses a Lottie view as a follow toggle. A tap flips isFollowed, plays the loaded clip and
 * notifies OnFollowClickListener. When the clip ends, the clip for the next tap is loaded at frame
 * 0 and taps are enabled again. setFollowed sets the state without animating.
 */
package com.nornerel.music.widget;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.nornerel.music.widget.lottie.LottieAnimationView;

public class UFollowButton extends LottieAnimationView {
    private boolean isFollowed = false;
    private OnFollowClickListener onClickListener;

    public UFollowButton(Context context) {
        this(context, null);
    }

    public UFollowButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UFollowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Looping is off so that onAnimationEnd fires after a single run.
        this.loop(false);

        // The tap handler is only attached if the progress here is below 1.0.
        if (getProgress() < 1.0f) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps stay disabled until onAnimationEnd, so a tap during playback is
                    // ignored.
                    setEnabled(false);

                    // The flag flips before the clip plays, so the clip loaded for the old state
                    // is the one that runs. For example, when not followed, info_follow.json plays
                    // and the flag becomes true.
                    isFollowed = !isFollowed;
                    playAnimation();

                    if (onClickListener != null) {
                        onClickListener.onClick();
                    }
                }
            });
        }

        addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                cancelAnimation();

                setProgress(1.0f);
                // This loads the clip for the next tap: the cancel clip once followed, the follow
                // clip otherwise.
                setAnimation(isFollowed ? "info_follow_canceled.json" : "info_follow.json");
                setProgress(0.0f);

                setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // isFollowed is still false here, so this loads info_follow.json at frame 0.
        setFollowed(isFollowed());
        setProgress(0.0f);
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public void setFollowed(boolean isFollowed) {
        this.isFollowed = isFollowed;
        setAnimation(this.isFollowed ? "info_follow_canceled.json" : "info_follow.json");
        setProgress(0.0f);
    }

    /**
     * An overload that takes OnFollowClickListener. It is separate from View's own
     * setOnClickListener, which the constructor uses for the tap.
     */
    public void setOnClickListener(OnFollowClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnFollowClickListener {
        void onClick();
    }

    /**
     * Preloads both follow clips with the Weak cache strategy and no extra callback.
     */
    public static void prepareAnimationResourceSync(Context context) {
        LottieAnimationView.preLoadAnimation(context,
                new String[]{"info_follow.json",
                        "info_follow_canceled.json"},
                CacheStrategy.Weak,
                null);
    }
}
