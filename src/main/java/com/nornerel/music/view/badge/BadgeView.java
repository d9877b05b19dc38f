/*
 * Draws a badge onto the canvas of another view instead of being a view itself. The attached view
 * is kept for its size and padding, and drawBadge is protected, so a subclass or a class in this
 * package must call it with that view's canvas. The setters only change fields and never
 * invalidate, so the caller must trigger a redraw.
 */
package com.nornerel.music.view.badge;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class BadgeView {
    private View attachedView; // 需要进行装饰的View
    private Paint badgePaint;
    private float roundRadius = 8;
    private boolean enableBadge = false; // 默认为不开启
    /**
     * padding is the width of the white ring around the dot; it starts at 0, so the ring has no
     * visible width until setPadding is called.
     */
    private float padding, offsetTop = 0, offsetRight = 0;

    public BadgeView(View view) {
        this.attachedView = view;
        badgePaint = new Paint();
        badgePaint.setColor(0xffff0000);
        badgePaint.setAntiAlias(true);
        badgePaint.setStyle(Paint.Style.FILL);
    }

    protected void drawBadge(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        if (!enableBadge) {
            return;
        }
        // The style and color are reapplied on every draw because the paint may have just been
        // recreated here.
        if (badgePaint == null) {
            badgePaint = new Paint();
        }
        badgePaint.setAntiAlias(true);
        badgePaint.setStyle(Paint.Style.FILL);
        badgePaint.setColor(0xffffffff);
        // The center is inset by the attached view's right and top padding; with width 60, both
        // paddings 4, roundRadius 8 and padding 2, it is (46, 14), with a white circle of radius
        // 10 under a red one of radius 8.
        canvas.drawCircle(attachedView.getWidth()
                        - attachedView.getPaddingRight() - roundRadius - padding
                        - offsetRight, attachedView.getPaddingTop() + roundRadius
                        + padding + offsetTop, roundRadius + padding,
                badgePaint);
        badgePaint.setColor(0xffff0000);
        canvas.drawCircle(attachedView.getWidth()
                        - attachedView.getPaddingRight() - roundRadius - padding
                        - offsetRight, attachedView.getPaddingTop() + roundRadius
                        + padding + offsetTop, roundRadius, badgePaint);

    }

    public void setEnableBadge(boolean enableBadge) {
        this.enableBadge = enableBadge;
    }

    public boolean isEnableBadge() {
        return enableBadge;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setPadding(float padding) {
        this.padding = padding;
    }
}
