// Stand-in for the (unpublished here) victor RotateLoading view: two arcs that turn while started.
package com.victor.loading.rotate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * While started, draws two opposite 100-degree arcs that move 10 degrees each frame. XML
 * attributes go only to View, so the color and width stay fixed, unlike the library, which reads
 * them from styled attributes.
 */
public class RotateLoading extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean isStart;
    private int topDegree = 10;
    private int bottomDegree = 190;

    public RotateLoading(Context context) {
        super(context);
        init();
    }

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RotateLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void start() {
        isStart = true;
        invalidate();
    }

    public void stop() {
        isStart = false;
        invalidate();
    }

    public boolean isStart() {
        return isStart;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isStart) {
            return;
        }
        float inset = paint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, topDegree, 100, false, paint);
        canvas.drawArc(oval, bottomDegree, 100, false, paint);
        topDegree = (topDegree + 10) % 360;
        bottomDegree = (bottomDegree + 10) % 360;
        postInvalidateOnAnimation();
    }
}
