/*
 * Draws the whole ring in the default color as a track, then overlays an arc in the highlight
 * color whose sweep is the progress share of a full turn, and centers the percentage text inside.
 * setProgress clamps and invalidates so onDraw repaints; the paints are made once in the
 * constructor, with stroke and text sizes scaled by screen density.
 */
package com.nornerel.music.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress with the percentage in the middle. Progress runs from 0 to 100; the arc starts at
 * the top and grows clockwise, e.g. 25 fills the top-right quarter.
 */
public class ArcProgress extends View {

    private static final int MAX = 100;

    private int defaultColor = Color.parseColor("#d8d8d8");
    private int highlightColor = Color.parseColor("#4598ff");

    private Paint arcPaint;
    private Paint textPaint;
    private RectF arcRect = new RectF();
    private int progress = 0;

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(3 * density);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(highlightColor);
        textPaint.setTextSize(11 * density);
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = arcPaint.getStrokeWidth();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The stroke is centered on the path, so its width is taken off to keep the outer half
        // inside the view: 100 x 100 with a 6 px stroke gives a 94 px square inset by 3.
        float size = Math.min(width, height) - stroke;
        float left = getPaddingLeft() + (width - size) / 2f;
        float top = getPaddingTop() + (height - size) / 2f;
        arcRect.set(left, top, left + size, top + size);

        arcPaint.setColor(defaultColor);
        canvas.drawArc(arcRect, 0, 360, false, arcPaint);
        if (progress > 0) {
            arcPaint.setColor(highlightColor);
            // -90 degrees is the top and a positive sweep goes clockwise; progress 40 sweeps 144
            // degrees.
            canvas.drawArc(arcRect, -90, 360f * progress / MAX, false, arcPaint);
        }

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative and descent positive, so subtracting half their sum centers the
        // glyphs vertically on the ring instead of resting them on it.
        float baseline = arcRect.centerY() - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(progress + "%", arcRect.centerX(), baseline, textPaint);
    }
}
