/*
 * Paints a top-anchored background whose bottom edge is a downward arc. onDraw rebuilds two closed
 * paths on each draw. The first is a solid band in endColor, and the second is a shallower
 * gradient shape from startColor to endColor painted over it. Colours come from XML attributes or
 * setColor, which triggers a redraw.
 */
package com.nornerel.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.nornerel.music.R;

/**
 * 弧线渐变效果
 *
 */
public class GradientBackgroundView extends View {

    private Paint paint;
    private Path path;
    private LinearGradient gradient;

    // 渐变颜色
    private int startColor = Color.argb(0xD4, 0x45, 0x98, 0xFF);
    private int endColor = Color.rgb(0x45, 0x98, 0xFF);

    public GradientBackgroundView(Context context) {
        this(context, null);
    }

    public GradientBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public GradientBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GradientBackgroundView);
        startColor = typedArray.getColor(R.styleable.GradientBackgroundView_gradientBackgroundView_startColor, startColor);
        endColor = typedArray.getColor(R.styleable.GradientBackgroundView_gradientBackgroundView_endColor, endColor);
        typedArray.recycle();
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        path = new Path();

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The gradient runs top to bottom over the current height and is rebuilt on each draw, so
        // size changes and setColor take effect.
        gradient = new LinearGradient(0, 0, 0, getHeight(), startColor,
                endColor, Shader.TileMode.MIRROR);
        path.reset();
        // Clears the shader left on the shared paint by the previous draw, so the first path is
        // really solid.
        paint.setShader(null);
        paint.setColor(endColor);
        path.moveTo(0, 0);
        path.lineTo(0, getHeight() - getResources().getDisplayMetrics().density*15);
        // The curve starts and ends 15 dp above the bottom and its control point is 15 dp below
        // it. A quadratic curve's midpoint is (P0+2P1+P2)/4 = (h-15 + 2h+30 + h-15)/4 = h, so it
        // touches the bottom edge at the centre.
        path.quadTo(getWidth() / 2, getHeight() + getResources().getDisplayMetrics().density*15, getWidth(), getHeight() - getResources().getDisplayMetrics().density*15);
        path.lineTo(getWidth(), 0);
        path.lineTo(0, 0);
        path.close();
        canvas.drawPath(path, paint);
        paint.setShader(gradient);
        paint.setColor(startColor);
        path.reset();
        path.moveTo(0, 0);
        // With 33 dp the midpoint again reaches h, but the ends sit higher. The solid band
        // therefore shows at the sides and narrows to nothing at the centre.
        path.lineTo(0, getHeight() - getResources().getDisplayMetrics().density*33);
        path.quadTo(getWidth() / 2, getHeight() + getResources().getDisplayMetrics().density*33, getWidth(), getHeight() - getResources().getDisplayMetrics().density*33);
        path.lineTo(getWidth(), 0);
        path.lineTo(0, 0);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * 设置背景颜色
     *
     * @param startColor
     * @param endColor
     */
    public void setColor(int startColor, int endColor) {
        // The new colours are used from the next onDraw, where the gradient is rebuilt.
        this.startColor = startColor;
        this.endColor = endColor;
        invalidate();
    }
}
