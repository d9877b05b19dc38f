/*
 * ImageView that draws a bordered red dot in its top-right corner above the image, using the same
 * attributes and drawing steps as the tab-group variant. The one- and two-argument constructors
 * both reach the three-argument one, which reads radius, border, border color, offsets and the
 * starting flag, then builds the fill paint. Drawing happens after super.onDrawForeground, so the
 * dot sits above the image and any foreground. showBadge and hideBadge toggle the flag and request
 * a redraw.
 */
package com.nornerel.music.view.badge;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nornerel.music.R;

/**
 * ImageView with an optional corner dot drawn over the image. Whether it starts visible comes from
 * the enableBadge attribute.
 */
public class BadgeImageView extends ImageView implements IBadgeView {
    private Paint badgePaint;
    private float radius, border, offsetTop = 0, offsetRight = 0;
    private int borderColor;
    private boolean enableBadge = false;

    public BadgeImageView(Context context) {
        this(context, null);
    }

    public BadgeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attributes are read without defStyleAttr, so a theme style passed in reaches only
        // the superclass and never the badge values.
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
            badgePaint.setColor(borderColor);
            // The center sits radius + border + offset in from the right and top; with width 48,
            // radius 5, border 2 and both offsets 3, the center is (38, 10) and the outer circle
            // spans x 31 to 45, leaving 3 px to the right edge.
            canvas.drawCircle(getWidth() - radius - border - offsetRight,
                    radius + border + offsetTop, radius + border, badgePaint);
            // The core shares the center, so only the border-wide ring of the first circle stays
            // visible.
            badgePaint.setColor(0xffff0000);
            canvas.drawCircle(getWidth() - radius - border - offsetRight,
                    radius + border + offsetTop, radius, badgePaint);

        }
    }

    @Override
    public void showBadge() {
        // The flag is read only inside onDrawForeground, so without invalidate the dot would not
        // change until some other redraw.
        enableBadge = true;
        invalidate();
    }

    @Override
    public void hideBadge() {
        enableBadge = false;
        invalidate();
    }
}
