/*
 * Image view with a circular progress arc drawn over its image, sized and styled by the same
 * PreparePage attributes as the text variant. The constructor reads stroke width, radius, colour
 * and initial progress, and init builds a round-capped stroke paint from them. onMeasure fixes the
 * size to the radius plus padding, and setProgress stores a new value and requests a redraw.
 */
package com.nornerel.music.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nornerel.music.R;

public class ProgressLoadingView extends ImageView {


    private int progress;
    private final int MAX_PROGRESS = 100;
    private Paint mPaint;
    private float mWidth;
    private float mRadius;
    private int mBarColor;
    private RectF mBarRect;

    public ProgressLoadingView(Context context) {
        this(context, null);
    }

    public ProgressLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PreparePage);
        mWidth = a.getDimension(R.styleable.PreparePage_preparePage_width, 0);
        mRadius = a.getDimension(R.styleable.PreparePage_preparePage_radius, 0);
        mBarColor = a.getColor(R.styleable.PreparePage_preparePage_barColor, Color.WHITE);
        progress = a.getInteger(R.styleable.PreparePage_preparePage_progress, 0);
        a.recycle();
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(mBarColor);
        mPaint.setStrokeWidth(mWidth);
        mBarRect = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Computed once, while the rectangle's centre is still 0. It is inset by half the stroke
        // width so the round-capped stroke is not clipped at the view's edges.
        if (mBarRect.centerY() == 0 || mBarRect.centerX() == 0) {
            mBarRect.left = 0 + mWidth / 2.0f;
            mBarRect.top = 0 + mWidth / 2.0f;
            mBarRect.bottom = mRadius + getPaddingTop() + getPaddingBottom() - mWidth / 2.0f;
            mBarRect.right = mRadius + getPaddingLeft() + getPaddingRight() - mWidth / 2.0f;
        }
        // The parent's measure specs are ignored: radius 120 with 8 px padding on every side
        // measures 136 by 136.
        this.setMeasuredDimension((int) mRadius + getPaddingLeft() + getPaddingRight(), (int) mRadius + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first, so the arc appears on top of it.
        super.onDraw(canvas);
        // The sweep is 360 * progress / 100 whole degrees, measured from the top; progress 50
        // gives 180.
        canvas.drawArc(mBarRect, -90.0f, 360 * progress / MAX_PROGRESS, false, mPaint);
    }

    /**
     * Stores the value unclamped and invalidates, so onDraw recomputes the sweep.
     */
    public void setProgress(int progress){
        this.progress = progress;
        invalidate();
    }
}
