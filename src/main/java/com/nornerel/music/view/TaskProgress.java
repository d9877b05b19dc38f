/*
 * An image view that also draws a capsule-shaped progress bar over its image. Both constructors
 * leading here read the maximum and current progress from attributes, and init prepares one stroke
 * paint. onDraw reuses that paint for up to three passes: the outline, the filled part and a white
 * segment. Because the passes change its colour, width and cap, each draw sets them again.
 * setMaxProgress and setProgress only store the value and request a redraw.
 */
package com.nornerel.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nornerel.music.R;

public class TaskProgress extends ImageView {
    private Paint    mPaint;
    private RectF    rectSolid;

    private int   defaultColor  = Color.parseColor("#d8d8d8");
    private int   highlightColor = Color.parseColor("#4598ff");
    /**
     * Outline stroke width in pixels, also used to inset the track from the padding.
     */
    private float solidWith     = 1;

    private int      maxProgress;
    private int      progress;

    public TaskProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TaskProgress);
        maxProgress = a.getInteger(R.styleable.TaskProgress_taskProgress_maxProgress, 0);
        progress = a.getInteger(R.styleable.TaskProgress_taskProgress_progress, 0);
        a.recycle();
        init();
    }

    public TaskProgress(Context context) {
        this(context, null);
    }

    public TaskProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setColor(defaultColor);
        mPaint.setStrokeWidth(solidWith);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first, so the bar appears on top of it.
        super.onDraw(canvas);
        // The track rect is allocated once and updated on every draw to follow size and padding.
        if (rectSolid == null) {
            rectSolid = new RectF();
        }
        // Inset by the stroke width on each side so the outline stroke is not clipped at the
        // padding edge.
        rectSolid.set(getPaddingLeft() + solidWith, getPaddingTop() + solidWith, getWidth() - getPaddingRight() - solidWith, getHeight()
                - getPaddingBottom() - solidWith);

        // The outline is grey only while progress is exactly zero; any other value turns it to the
        // highlight colour.
        if (progress == 0) {
            mPaint.setColor(defaultColor);
        } else {
            mPaint.setColor(highlightColor);
        }
        // A corner radius of half the height gives fully rounded ends.
        float radius = rectSolid.height() / 2;
        mPaint.setStrokeWidth(solidWith);
        canvas.drawRoundRect(rectSolid, radius, radius, mPaint);

        if (progress > 0) {
            float progressHeight = rectSolid.height();
            // The fill is a line as thick as the track with round caps that each reach h/2 beyond
            // its ends. The usable length is therefore width minus h. E.g. width 200 and height 20
            // give length 180, starting at left+10; 50 of 100 ends at start+90.
            float progressMaxWith = rectSolid.width() - progressHeight;
            mPaint.setStrokeWidth(progressHeight);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            float progressStart = rectSolid.left + progressHeight/2;
            float progressEnd = progressStart + progressMaxWith * progress / maxProgress;
            canvas.drawLine(progressStart, rectSolid.centerY(), progressEnd, rectSolid.centerY(), mPaint);
            
            // Drawn only when the fill end is more than h/2 past its start and more than h short
            // of the right edge. In that case a white square-capped line, one stroke width thinner
            // than the track, is drawn from progressEnd over the fill's leading cap.
            if(progressEnd < rectSolid.right - progressHeight && progressEnd > progressStart + progressHeight/2) {
                mPaint.setColor(Color.WHITE);
                mPaint.setStrokeCap(Paint.Cap.SQUARE);
                mPaint.setStrokeWidth(progressHeight - solidWith);
                canvas.drawLine(progressEnd, rectSolid.centerY(), progressEnd + progressHeight/2, rectSolid.centerY(), mPaint);
            }
        }
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
