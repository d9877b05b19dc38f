/*
 * A View that draws a row of round dots and paints the one at selectIndex in the select color.
 * When there are dots, its size comes from the dot count, radius and spacing rather than from the
 * parent. onDraw places each dot at the same pitch onMeasure uses.
 */
package com.nornerel.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.nornerel.music.R;

/**
 * @desc : 广告点
 */
public class DotIndicatorView extends View {
    private int selectColor;
    private int unSelectColor;
    private int dotCount = 3;
    private float dotPadding = 10;
    private float dotRadius = 6;

    private int selectIndex = 0;


    private Paint mPaint;

    public DotIndicatorView(Context context) {
        this(context, null);
    }

    public DotIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public DotIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DotIndicatorView);
        selectColor = typedArray.getColor(R.styleable.DotIndicatorView_dotIndicatorView_selectColor, Color.BLACK);
        unSelectColor = typedArray.getColor(R.styleable.DotIndicatorView_dotIndicatorView_unSelectColor, Color.GRAY);
        dotCount = typedArray.getInteger(R.styleable.DotIndicatorView_dotIndicatorView_dotCount, dotCount);
        dotPadding = typedArray.getDimension(R.styleable.DotIndicatorView_dotIndicatorView_dotPadding, dotPadding);
        dotRadius = typedArray.getDimension(R.styleable.DotIndicatorView_dotIndicatorView_dotRadius, dotRadius);
        selectIndex = typedArray.getInteger(R.styleable.DotIndicatorView_dotIndicatorView_selectIndex, 0);
        typedArray.recycle();

        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(selectColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Ignores the parent's specs when there are dots. Example: 3 dots of radius 6 with padding
        // 10 measure 3 * 12 + 2 * 10 = 56 by 12 px.
        if (dotCount > 0) {
            // 计算宽度
            float measureWidth = dotCount * 2 * dotRadius + (dotCount - 1) * dotPadding; // 半径是宽度的一半
            float measureHeight = dotRadius * 2;
            setMeasuredDimension((int) measureWidth, (int) measureHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < dotCount; i++) {
            // A lone dot is never drawn, which matches setDotCount hiding the view for counts of 1
            // or less.
            if (dotCount > 1) { // 多个点才绘制
                drawDot(canvas, i);
            }
        }
    }


    private void drawDot(Canvas canvas, int index) {

       // An index outside 0..dotCount-1 leaves every dot in the unselected color.
       int color = selectIndex == index ? selectColor : unSelectColor;
        mPaint.setColor(color);

        RectF rectF = new RectF();
        rectF.top = 0;
        rectF.bottom = 2 * dotRadius;
        // Dots repeat every diameter plus padding, the same pitch onMeasure uses.
        rectF.left = index * (2 * dotRadius + dotPadding);

        // The measured height equals the diameter, so the rect is square and the half-height
        // corner radius turns it into a circle; the integer halving rounds odd heights down.
        rectF.right = rectF.left + getMeasuredHeight();
        canvas.drawRoundRect(rectF, getMeasuredHeight() / 2, getMeasuredHeight() / 2, mPaint);
    }

    /**
     * Resets the selection to the first dot and hides the view (GONE) when there is at most one
     * dot.
     */
    public void setDotCount(int dotCount) {
        this.dotCount = dotCount;
        this.selectIndex = 0;
        setVisibility(dotCount <= 1 ? GONE : VISIBLE);
        invalidate();
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        invalidate();
    }
}
