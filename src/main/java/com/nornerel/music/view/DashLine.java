/*
 * A View that draws one dashed line along its top edge when it is at least as wide as it is tall,
 * and along its left edge otherwise. The constructors read the color, stroke thickness, dash
 * length and gap length from the DashLine attributes, falling back to pixel defaults. They set up
 * the paint and the dash effect once, and onDraw only picks the direction and strokes the path.
 */
package com.nornerel.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.nornerel.music.R;

public class DashLine extends View {

    private static final int DEFAULT_DASH_COLOR = 0xffdddddd;
    private static final float DEFAULT_DASH_HEIGHT = 4f;
    private static final float DEFAULT_DASH_WIDTH = 5f;
    private static final float DEFAULT_DASH_SEPERATOR = 5f;

    private Paint paint;
    private Path path;
    private PathEffect effects;

    private int dashColor = DEFAULT_DASH_COLOR;
    private float lineHeight = DEFAULT_DASH_HEIGHT;
    private float lineUnitWidth = DEFAULT_DASH_WIDTH;
    private float seperatorWidth = DEFAULT_DASH_SEPERATOR;


    /**
     * Passes null attributes, which the three-argument constructor skips, so every default
     * applies.
     */
    public DashLine(Context context) {
        this(context, null);
    }

    public DashLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DashLine);
            // Color, stroke thickness, dash length and gap length.
            dashColor = typedArray.getColor(R.styleable.DashLine_dashLine_dashColor, DEFAULT_DASH_COLOR);
            lineHeight = typedArray.getDimension(R.styleable.DashLine_dashLine_lineHeight, DEFAULT_DASH_HEIGHT);
            lineUnitWidth = typedArray.getDimension(R.styleable.DashLine_dashLine_lineUnitWidth, DEFAULT_DASH_WIDTH);
            seperatorWidth = typedArray.getDimension(R.styleable.DashLine_dashLine_seperatorWidth, DEFAULT_DASH_SEPERATOR);
            typedArray.recycle();
        }

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is centered on the path, so lineHeight is the line's thickness measured
        // across it.
        paint.setStrokeWidth(lineHeight);
        paint.setColor(dashColor);

        path = new Path();
        // Intervals alternate between on and off, so with the defaults each 5 px dash is followed
        // by a 5 px gap; phase 0 starts the pattern with a dash at the path's start.
        effects = new DashPathEffect(new float[]{lineUnitWidth, seperatorWidth, lineUnitWidth, seperatorWidth}, 0);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setPathEffect(effects);

        int height = getMeasuredHeight();
        int width = getMeasuredWidth();


        // 水平方向
        if (height <= width) {
            path.moveTo(0, 0);
            path.lineTo(width, 0);

            canvas.drawPath(path, paint);


        } else {
            // 纵向
            path.moveTo(0, 0);
            path.lineTo(0, height);

            canvas.drawPath(path, paint);
        }
    }
}
