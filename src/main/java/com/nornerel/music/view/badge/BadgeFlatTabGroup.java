/*
 * Overlays a bordered dot on the top-right corner of the tab group, drawn after the base class has
 * drawn its foreground. The constructor reads the dot radius, ring width, ring color, offsets and
 * starting visibility from layout attributes, and init prepares one fill paint that every draw
 * reuses. onDrawForeground paints the ring circle and then the red core at one center. showBadge
 * and hideBadge only flip the flag and invalidate, so the change shows on the next draw pass.
 */
package com.nornerel.music.view.badge;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.nornerel.music.R;
import com.nornerel.music.view.FlatTabGroup;

/**
 * Draws a dot badge in the top-right corner over the tab group. It reads the BadgeImageView
 * styleable.
 */
public class BadgeFlatTabGroup extends FlatTabGroup implements IBadgeView {
    private Paint badgePaint;
    /**
     * getDimension returns pixels, and absent attributes fall back to 5 px for radius and 2 px for
     * border.
     */
    private float radius, border, offsetTop = 0, offsetRight = 0;
    private int borderColor;
    private boolean enableBadge = false;

    public BadgeFlatTabGroup(Context context) {
        this(context, null);
    }

    public BadgeFlatTabGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.BadgeImageView);
        radius = typedArray.getDimension(R.styleable.BadgeImageView_badgeImageView_radius, 5);
        border = typedArray.getDimension(R.styleable.BadgeImageView_badgeImageView_border, 2);
        borderColor = typedArray.getColor(
                R.styleable.BadgeImageView_badgeImageView_borderColor, 0xffffffff);
        offsetTop = typedArray.getDimension(
                R.styleable.BadgeImageView_badgeImageView_offsetTop, 0);
        offsetRight = typedArray.getDimension(
                R.styleable.BadgeImageView_badgeImageView_offsetRight, 0);
        enableBadge = typedArray.getBoolean(
                R.styleable.BadgeImageView_badgeImageView_enableBadge, false);
        // The array is recycled only after the last read and is not touched afterwards.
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
            // The larger circle (radius + border) in borderColor is drawn first, and the red
            // circle over it leaves a ring border pixels wide; with width 100, radius 5, border 2
            // and no offsets, the center is (93, 7) and the outer circle touches the top and right
            // edges.
            badgePaint.setColor(borderColor);
            canvas.drawCircle(getWidth() - radius - border - offsetRight,
                    radius + border + offsetTop, radius + border, badgePaint);
            // Restoring red here leaves the shared paint in the same state init set up.
            badgePaint.setColor(0xffff0000);
            canvas.drawCircle(getWidth() - radius - border - offsetRight,
                    radius + border + offsetTop, radius, badgePaint);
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
}
