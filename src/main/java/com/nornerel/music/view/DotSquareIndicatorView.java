/*
 * Draws a horizontal row of round dots in which the selected position is drawn as a wider rounded
 * bar. onMeasure sizes the view from the dot count, radius and spacing, and reserves room for the
 * bar. onDraw then walks every index and sends it to one of two painters, which share one Paint
 * and recolour it for each dot. setDotCount and setSelectIndex change the state and invalidate the
 * view, and setDotCount also hides the view when there is nothing to choose between.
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

// 点状指示器，选中项绘制为圆角矩形
public class DotSquareIndicatorView extends View {

    /**
     * Shared by both dot painters, so each painter sets its own colour before drawing; the colour
     * set in init is overwritten on the first draw.
     */
    private Paint mPaint;

    private int dotCount = 3;
    private float dotPadding = 10f;
    private float dotRadius = 6f;

    /**
     * A zero-based position; the dot at this index is drawn as the rounded bar instead of a
     * circle.
     */
    private int selectIndex = 0;

    private int selectColor;
    private int unSelectColor;

    public DotSquareIndicatorView(Context context) {
        this(context, null);
    }

    public DotSquareIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotSquareIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DotIndicatorView);
        selectColor = typedArray.getColor(R.styleable.DotIndicatorView_dotIndicatorView_selectColor, Color.BLACK);
        unSelectColor = typedArray.getColor(R.styleable.DotIndicatorView_dotIndicatorView_unSelectColor, Color.GRAY);
        dotCount = typedArray.getInteger(R.styleable.DotIndicatorView_dotIndicatorView_dotCount, 3);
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
        if ( dotCount > 0) {
            // Every dot takes 2r and the bar adds 8r more; for example 3 dots, r=6, padding 10
            // give 36+48+20 = 104 px plus horizontal padding, and height 12 px plus vertical
            // padding; the measure specs from the parent are ignored.
            setMeasuredDimension(getPaddingLeft() + getPaddingRight() + (int)(dotCount * 2 * dotRadius + 8 * dotRadius + (dotCount-1) * dotPadding),
                    (int)(2 * dotRadius) + getPaddingBottom() + getPaddingTop());
        } else {
            // A count of zero or less falls back to default measuring, which onDraw pairs with
            // drawing nothing.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The dotCount > 1 test means a single dot is never drawn, which matches setDotCount
        // hiding the view for counts of 1 or less.
        for (int i = 0; i < dotCount && dotCount > 1; i++) {
            if (i != selectIndex) {
                drawDot(canvas, i);
            } else {
                drawDotSelected(canvas, i);
            }
        }
    }

    private void drawDot(Canvas canvas, int position) {
        if (position == selectIndex) {
            return;
        }
        mPaint.setColor(unSelectColor);
        // 绘制未选中
        RectF rectF = new RectF();
        rectF.top = getMeasuredHeight() / 2 - dotRadius;
        rectF.bottom = getMeasuredHeight() / 2 + dotRadius;
        rectF.left = getPaddingLeft() + dotPadding * position;
        rectF.right = rectF.left + (selectIndex == position ? 6 * dotRadius : 0) + getMeasuredHeight();
        // 选中项之后的点需要让出选中矩形多出的宽度
        float centerX = getPaddingLeft() + (position < selectIndex ? (2 * dotRadius + dotPadding) * position + dotRadius : (2 * dotRadius + dotPadding) * position + dotRadius + 8*dotRadius);
        // Dots after the selection shift right by the bar's extra 8r; with r=6, padding 10 and
        // selectIndex 1, dot 0 is centred at 6 and dot 2 at 2*22+6+48 = 98, so its edge lands at
        // the measured width of 104.
        canvas.drawCircle(centerX, getMeasuredHeight() / 2, dotRadius, mPaint);
    }

    private void drawDotSelected(Canvas canvas, int position) {
        // 绘制选中
        mPaint.setColor(selectColor);
        RectF rectF = new RectF();
        rectF.top = getMeasuredHeight() / 2 - dotRadius;
        rectF.bottom = getMeasuredHeight() / 2 + dotRadius;
        // Uses the same stride as the circles; in the example above, left = 22, right after the
        // edge of dot 0 at 12 plus the 10 padding.
        rectF.left = getPaddingLeft() + (2 * dotRadius + dotPadding) * position;
        // The bar is 10r wide, 8r more than a dot, which is exactly the extra width reserved in
        // onMeasure.
        rectF.right = rectF.left + 10 * dotRadius;
        canvas.drawRoundRect(rectF, dotRadius, dotRadius, mPaint);
    }

    public void setDotCount(int count) {
        this.dotCount = count;
        // The selection goes back to the first dot, so an old index beyond the new count is not
        // kept.
        this.selectIndex = 0;
        setVisibility(dotCount > 1 ? VISIBLE : GONE);
        invalidate();
    }

    /**
     * The index is not checked against dotCount; a value outside 0..dotCount-1 matches no
     * position, so every dot is drawn unselected.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        invalidate();
    }

    public int getSelectIndex(){
        return selectIndex;
    }
}
