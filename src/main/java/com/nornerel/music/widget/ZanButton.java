/*
 * A like button that only goes one way: a Lottie animation next to a count. When not liked, a tap
 * disables the view, plays the animation and notifies OnZanClickListener. When the animation ends,
 * the state becomes liked, so later taps do nothing. setZaned(true) shows the last frame and
 * setZaned(false) rewinds to the first frame.
 */
package com.nornerel.music.widget;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nornerel.music.R;
import com.nornerel.music.widget.lottie.LottieAnimationView;

public class ZanButton extends FrameLayout {

    private LottieAnimationView lottieAnimationView;
    private TextView zanCount;
    /**
     * Starting at true means a new view shows the liked last frame until a caller passes false.
     */
    private boolean isZaned = true;
    private Context context;

    private OnZanClickListener onZanClickListener;

    private Animator.AnimatorListener zanAnimatorListener;

    public ZanButton(Context context) {
        this(context, null);
    }

    public ZanButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZanButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        initWidget();
    }

    private void initWidget() {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_zan, null);

        removeAllViews();
        addView(view);

        lottieAnimationView = (LottieAnimationView) view.findViewById(R.id.widget_zan_animation);
        zanCount = (TextView) view.findViewById(R.id.widget_count);

        // This also installs the tap handler, so a button is tappable only after its state has
        // been set at least once.
        setZaned(isZaned);
    }

    public void setCount(int count) {
        if (zanCount != null) {
            // The count is shown as plain decimal text, for example 12 becomes "12".
            zanCount.setText(String.valueOf(count));
        }
    }

    public boolean isZaned() {
        return isZaned;
    }

    public void setZaned(boolean isZaned) {
        this.isZaned = isZaned;
        // Each call replaces the previous handler. The handler checks isZaned() when it is tapped,
        // not when it is set.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isZaned()) {
                    // The view stays disabled until the animation listener re-enables it, so taps
                    // during playback are ignored.
                    setEnabled(false);

                    if (lottieAnimationView != null) {
                        lottieAnimationView.playAnimation();
                    }

                    if (onZanClickListener != null) {
                        onZanClickListener.onClick();
                    }
                }
            }
        });

        // Progress 1.0 shows the animation's last frame, the liked look. 0.0 shows its first
        // frame.
        if (isZaned) {
            lottieAnimationView.setProgress(1.0f);
        } else {
            lottieAnimationView.setProgress(0.0f);

            // The first call with false adds the listener, once only. On end it switches to liked,
            // which sets progress to 1.0, and enables taps again.
            if (zanAnimatorListener == null) {
                zanAnimatorListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The animation is stopped before setZaned(true) jumps to the last frame.
                    lottieAnimationView.cancelAnimation();
                    setZaned(true);
                    setEnabled(true);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
                };
                lottieAnimationView.addAnimatorListener(zanAnimatorListener);
            }
        }
    }

    public void setOnZanClickListener(OnZanClickListener onZanClickListener) {
        this.onZanClickListener = onZanClickListener;
    }

    public interface OnZanClickListener {
        void onClick();
    }
}
