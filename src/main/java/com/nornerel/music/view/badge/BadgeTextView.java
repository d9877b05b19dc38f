/*
 * TextView that draws a plain red dot, with no ring, near its right edge and centered vertically.
 * The constructor chain reads radius, right offset and starting visibility from the BadgeTextView
 * attributes and then prepares the fill paint. The dot appears whenever the flag is set, whether
 * by the attribute, showBadge/hideBadge or setEnableBadge, and each of those setters invalidates
 * so the next draw reflects it.
 */
package com.nornerel.music.view.badge;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nornerel.music.R;

public class BadgeTextView extends TextView implements IBadgeView {
    private Paint badgePaint;
    /**
     * This variant has no border or top offset; only radius and offsetRight place the dot.
     */
    private float radius, offsetRight = 0;
    private boolean enableBadge = false;

    public BadgeTextView(Context context) {
        this(context, null);
    }

    public BadgeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.BadgeTextView);
        // The radius defaults to 5 px.
        radius = typedArray.getDimension(R.styleable.BadgeTextView_badgeTextView_radius, 5);
        offsetRight = typedArray.getDimension(
                R.styleable.BadgeTextView_badgeTextView_offsetRight, 0);
        enableBadge = typedArray.getBoolean(
                R.styleable.BadgeTextView_badgeTextView_enableBadge, false);
        typedArray.recycle();
        init();
    }

    private void init() {
        badgePaint = new Paint();
        badgePaint.setColor(0xffff0000);
        badgePaint.setAntiAlias(true);
        badgePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
        if (enableBadge) {
            // With width 200, radius 5 and offsetRight 4, the center x is 191 and the dot spans
            // 186 to 196; y is always half the view height, whatever the text position or padding.
            canvas.drawCircle(getWidth() - radius - offsetRight,
                    getHeight() / 2f, radius, badgePaint);
        }
    }

    @Override
    public void showBadge() {
        enableBadge = true;
        invalidate();
    }

    @Override
    public void hideBadge() {
        enableBadge = false;
        invalidate();
    }

    /**
     * Boolean form of showBadge/hideBadge for callers that hold the state as a flag.
     */
    public void setEnableBadge(boolean enableBadge) {
        this.enableBadge = enableBadge;
        invalidate();
    }
}
