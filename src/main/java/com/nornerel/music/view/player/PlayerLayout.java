/*
 * Draws a rounded bar whose width grows with clip length and whose left part fills as playback
 * advances. measureWidth maps duration to width, and onMeasure applies it with a fixed 38 dp
 * height, insetting the background rectangle by half the border. onDraw strokes the border, fills
 * the background and, when progress is above zero, fills a rounded path up to the position from
 * measureProgressWidth. setDuration triggers a relayout because width depends on it, while
 * setProgress only redraws.
 */
package com.nornerel.music.view.player;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.nornerel.music.R;

/***
 * 语音试听控件
 */
public class PlayerLayout extends FrameLayout {

    //播放的进度条颜色值
    private int progressColor = Color.argb(0x19, 0x45, 0x98, 0xFF);
    //背景颜色值
    private int backgroudColor = Color.argb(0x19, 0x45, 0x98, 0xFF);
    //底层实体颜色值
    private int solidColor = Color.argb(0x4D, 0x45, 0x98, 0xFF);

    //播放进度
    private long progress;
    //边框宽度
    private float solidWidth;

    //圆边大小
    private float corner;


    //背景颜色画笔
    private Paint backgroudPaint;

    private Paint progressPaint;
    private Paint clearPaint;

    //录音时长
    private long duration;

    //边框范围
    private RectF backgroundRect;
    //绘画路径
    private Path progressPath;

    /**
     * Durations are in milliseconds; the widths and height below are in dp and are multiplied by
     * display density before use.
     */
    private static final int MIN_DURATION = 10 * 1000;//最小值
    private static final int MAX_DURATION = 40 * 1000;//最大值

    private static final int MIN_WIDTH = 100;//最小值
    private static final int MIDDLE_WIDTH = 160;//中间值
    private static final int MAX_WIDTH = 230;//最大值
    private static final int HEIGHT = 38;//高度

    public PlayerLayout(@NonNull Context context) {
        this(context, null);
    }

    public PlayerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PlayerLayout);
        progress = array.getInt(R.styleable.PlayerLayout_playerLayout_progress, 0);
        progressColor = array.getColor(R.styleable.PlayerLayout_playerLayout_progressColor, progressColor);
        solidWidth = array.getDimension(R.styleable.PlayerLayout_playerLayout_solidWidth, 1);
        solidColor = array.getColor(R.styleable.PlayerLayout_playerLayout_solidColor, solidColor);
        backgroudColor = array.getColor(R.styleable.PlayerLayout_playerLayout_backgroudColor, backgroudColor);
        corner = array.getDimension(R.styleable.PlayerLayout_playerLayout_corner, 6);
        // With the default of 150 ms the bar takes the minimum width.
        duration = array.getInt(R.styleable.PlayerLayout_playerLayout_duration, 150);
        array.recycle();

        init();
    }


    private void init() {
        // A FrameLayout skips onDraw unless told otherwise; the bar is drawn there.
        setWillNotDraw(false);

        backgroudPaint = new Paint();
        backgroudPaint.setAntiAlias(true);
        backgroudPaint.setStrokeWidth(solidWidth);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);

        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        clearPaint.setColor(progressColor);

        backgroundRect = new RectF();
        progressPath = new Path();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float height = HEIGHT * getResources().getDisplayMetrics().density;
        // The parent's measure specs are ignored; size depends only on duration and density.
        setMeasuredDimension(measureWidth(), (int) height);
        // Insetting by half the stroke width keeps the border line inside the view instead of
        // clipped at its edges.
        backgroundRect.left = backgroundRect.top = solidWidth / 2;
        backgroundRect.right = measureWidth() - solidWidth / 2;
        backgroundRect.bottom = height - solidWidth / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        backgroudPaint.setColor(solidColor);
        backgroudPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(backgroundRect, corner, corner, backgroudPaint);


        // The fill is drawn over the same rectangle after the stroke, so it covers the inner half
        // of the border line.
        backgroudPaint.setColor(backgroudColor);
        backgroudPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(backgroundRect, corner, corner, backgroudPaint);

        if (progress > 0) {
            progressPath.reset();
            float progressWidth = measureProgressWidth() - solidWidth;
            float cornerRightDiff = 0.0f;
            // Right corners stay square until the fill's edge comes within one corner radius of
            // the bar's right side, then round by the overlap: corner 6, right 329.5 and edge 327
            // give 6 - 2.5 = 3.5, growing toward the full radius at the end.
            if (progressWidth > backgroundRect.right - corner) {
                float diffX = backgroundRect.right - progressWidth;
                cornerRightDiff = corner - diffX;
            }
            RectF drawRect = new RectF(solidWidth / 2, solidWidth / 2, progressWidth, backgroundRect.bottom);
            progressPath.addRoundRect(drawRect, new float[]{corner, corner, cornerRightDiff, cornerRightDiff,
                    cornerRightDiff, cornerRightDiff, corner, corner}, Path.Direction.CW);
            canvas.drawPath(progressPath, progressPaint);
        }
        super.onDraw(canvas);
    }

    public void setDuration(long value) {
        // Equal values return early, so repeated updates cause no extra layout or draw.
        if(this.duration == value){
            return;
        }
        this.duration = value;
        requestLayout();
        invalidate();
    }

    public void setProgress(long p) {
        if(this.progress == p){
            return;
        }
        this.progress = p;
        invalidate();
    }


    /**
     * 最小值：10s~100dp,
     * 最大值：40s~230dp
     * 每毫秒对应的宽度：（230-100）/（40-10）*1000
     */
    private int measureWidth() {
        int result;
        float densty = getResources().getDisplayMetrics().density;
        // Pixels per millisecond between the limits; at density 2 this is 260 / 30000, so a 25000
        // ms clip gets 200 + 130 = 330 px.
        float fraction = (MAX_WIDTH - MIN_WIDTH) * densty / (MAX_DURATION - MIN_DURATION);
        if (duration <= MIN_DURATION) {
            result = (int) (MIN_WIDTH * densty);
        } else if (duration >= MAX_DURATION) {
            result = (int) (MAX_WIDTH * densty);
        } else {
            result = (int) (MIN_WIDTH * densty + fraction * (duration - MIN_DURATION));
        }
        return result;
    }

    private int measureProgressWidth() {
        int result;
        // A duration of zero or less gives a fixed 100 px instead of dividing by zero.
        if (duration <= 0) {
            result = 100;
        } else {
            // Scales progress by width over duration and truncates, e.g. 5000 of 25000 ms on a 330
            // px bar gives 66 px.
            result = (int) (progress * measureWidth() / duration);
        }
        return result;
    }
}
