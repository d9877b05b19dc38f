/*
 * Draws a two-state switch as a rounded track with a circular thumb, where the track color blends
 * from the off color to the on color as the thumb moves. thumbPosition runs from 0 to 1 and drives
 * both the thumb's x position and the color blend. setChecked animates it over 200ms with a
 * ValueAnimator when the state really changes and the view has a width; otherwise the thumb jumps.
 * setCheckedImmediately sets a flag around setChecked to force the jump. When disabled, a
 * translucent white layer is drawn over the whole switch.
 */
package com.nornerel.music.widget.switchbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * iOS-style on/off switch: a rounded track with a round thumb. A tap toggles it and the thumb
 * slides over; setCheckedImmediately moves the thumb without the slide. The
 * OnCheckedChangeListener hears every change of the checked state.
 */
public class SwitchButton extends CompoundButton {

    private static final int ANIMATION_DURATION = 200;

    private int onColor = Color.parseColor("#4598ff");
    private int offColor = Color.parseColor("#e5e5e5");
    private int thumbColor = Color.WHITE;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF trackRect = new RectF();
    /** 0 = thumb at the left (off), 1 = at the right (on). */
    private float thumbPosition;
    private ValueAnimator animator;
    /**
     * True only during setCheckedImmediately, where setChecked reads it to skip the animation.
     */
    private boolean immediate = false;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setButtonDrawable(null);
        setBackgroundDrawable(null);
        // Puts the thumb at the end that matches the initial checked state, so nothing slides on
        // first draw.
        thumbPosition = isChecked() ? 1f : 0f;
    }

    @Override
    public void setChecked(boolean checked) {
        // Must be read before super.setChecked, which updates isChecked.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        float target = checked ? 1f : 0f;
        if (animator != null) {
            // A running slide is cancelled so two animators never write thumbPosition at once.
            animator.cancel();
        }
        // A width of 0 means the view has not been laid out, so the thumb jumps instead of
        // sliding.
        if (immediate || !changed || getWidth() == 0) {
            thumbPosition = target;
            invalidate();
            return;
        }
        // The slide starts from where the thumb is now, so reversing mid-slide carries on from
        // that point without a jump.
        animator = ValueAnimator.ofFloat(thumbPosition, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                thumbPosition = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Sets the state with the thumb already in place, e.g. when restoring a saved setting.
     */
    public void setCheckedImmediately(boolean checked) {
        immediate = true;
        setChecked(checked);
        immediate = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The wanted size is 50 by 30 dp plus padding; resolveSize lets an exact or at-most parent
        // spec override it.
        int width = resolveSize((int) (50 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (30 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        float radius = height / 2f;
        trackRect.set(left, top, right, bottom);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(blend(offColor, onColor, thumbPosition));
        canvas.drawRoundRect(trackRect, radius, radius, paint);

        // The thumb sits inside the track by a fifteenth of the height, at least 1px: a 90px track
        // gives a 6px inset and a 39px thumb radius.
        float inset = Math.max(1f, height / 15f);
        float thumbRadius = radius - inset;
        // The thumb center runs from left+radius to right-radius; at 0.5 on a 150 by 90 track
        // starting at 0 it is at 45 + 60 * 0.5 = 75, the middle.
        float thumbCenterX = left + radius + (right - left - height) * thumbPosition;
        paint.setColor(thumbColor);
        canvas.drawCircle(thumbCenterX, top + radius, thumbRadius, paint);
        if (!isEnabled()) {
            paint.setColor(Color.argb(0x66, 0xff, 0xff, 0xff));
            canvas.drawRoundRect(trackRect, radius, radius, paint);
        }
    }

    /**
     * Linear blend per channel, including alpha, truncated to int: halfway between 0 and 255 gives
     * 127.
     */
    private static int blend(int from, int to, float fraction) {
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.argb(a, r, g, b);
    }
}
