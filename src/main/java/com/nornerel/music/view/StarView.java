/*
 * Draws a row of starCount stars of size starWidth, separated by starDivider. Each star is either
 * the given drawable or a filled five-pointed path in starColor with softened corners. The view
 * sizes itself exactly to the current count plus padding, and setCount triggers a new layout so
 * the width follows the count. onDraw moves the canvas to each star's cell in turn, and drawStar
 * paints one star at the origin.
 */
package com.nornerel.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.nornerel.music.R;

public class StarView extends View {

    /**
     * Side in px of each star's square cell; it also sets the content height.
     */
    private float starWidth = 50;
    /**
     * Horizontal gap in px between neighbouring cells.
     */
    private float starDivider = 10;

    private int maxCount = 5;
    /**
     * Number of stars drawn; the width is derived from it.
     */
    private int starCount = 0;
    private int starColor = Color.parseColor("#FF8550");

    private Drawable starDrawable;

    private Paint paint;

    public StarView(Context context) {
        this(context, null);
    }

    public StarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //获取自定义属性
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StarView);
        starWidth = a.getDimension(R.styleable.StarView_starView_starWidth, starWidth);
        starDivider = a.getDimension(R.styleable.StarView_starView_starDivider, starDivider);

        maxCount = a.getInteger(R.styleable.StarView_starView_maxCount, maxCount);
        starCount = a.getInteger(R.styleable.StarView_starView_starCount,starCount);
        starColor = a.getColor(R.styleable.StarView_starView_starColor, starColor);

        starDrawable = a.getDrawable(R.styleable.StarView_starView_starDrawable);

        a.recycle();

        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setColor(starColor);

        // Rounds the path joins with a 6 px radius, softening the star's tips.
        paint.setPathEffect(new CornerPathEffect(6));

        if(starDrawable != null){
            // Bounds are set once at the cell's top-left; onDraw moves the canvas rather than the
            // drawable.
            starDrawable.setBounds(new Rect(0,0, (int)starWidth, (int)starWidth));
        }
    }

    private int caculateWidth() {
        // Stars plus the gaps between them: 3 stars of width 50 with divider 10 give 3 * 60 - 10 =
        // 170, plus padding. With 0 stars the result is the padding alone.
        return (int) (starCount * (starWidth + starDivider) - (starCount > 0 ? starDivider : 0) + getPaddingLeft() + getPaddingRight());
    }

    private int caculateHeight() {
        // A single row: a star's height plus vertical padding.
        return (int) (starWidth + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passes EXACTLY specs built from the content size, so the parent's constraints are
        // ignored.
        super.onMeasure(MeasureSpec.makeMeasureSpec(caculateWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(caculateHeight(), MeasureSpec.EXACTLY));
    }

    public void setCount(int count){
        this.starCount = count;
        // requestLayout rather than a plain redraw, because the measured width depends on the
        // count.
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Moves the origin into the padded area; each later step advances one cell plus the
        // divider, and no step follows the last star.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        for (int i = 0; i < starCount; i++) {
            drawStar(canvas);
            if (i < starCount - 1) {
                canvas.translate(starWidth + starDivider, 0);
            }
        }
    }

    /**
     * 画一个五角星：有starDrawable时直接绘制它，否则用路径连接五角星的十个顶点并填充。
     *
     * @param canvas 画布
     */
    private void drawStar(Canvas canvas) {
        if(starDrawable != null){
            starDrawable.draw(canvas);
        }else {
            // The outer tips lie on a circle of radius r centered at (r·cos 18°, r), so the star
            // touches the top of its cell, is about 0.95 starWidth wide and 0.90 starWidth tall,
            // and is left-aligned in the cell.
            float r = starWidth / 2;
            Path path = new Path();
            float p = degree2Radian(36);
            // Inner radius r·sin 18° / cos 36°, about 0.382 r: for starWidth 50, r is 25 and the
            // inner corners sit about 9.5 px from the center.
            float lenght = (float) (r * Math.sin(p / 2) / Math.cos(p));
            // Ten vertices run clockwise from the top tip, alternating outer tips and inner
            // corners, before close() joins the last one back.
            path.moveTo((float) (r * Math.cos(p / 2)), 0);
            path.lineTo((float) (r * Math.cos(p / 2) + lenght * Math.sin(p)), (float) (r - r * Math.sin(p / 2)));
            path.lineTo((float) (2 * (r * Math.cos(p / 2))), (float) (r - r * Math.sin(p / 2)));
            path.lineTo((float) (r * Math.cos(p / 2) + lenght * Math.cos(p / 2)), (float) (r + lenght * Math.sin(p / 2)));
            path.lineTo((float) (r * Math.cos(p / 2) + r * Math.sin(p)), (float) (r + r * Math.cos(p)));
            path.lineTo((float) (r * Math.cos(p / 2)), r + lenght);
            path.lineTo((float) (r * Math.cos(p / 2) - r * Math.sin(p)), (float) (r + r * Math.cos(p)));
            path.lineTo((float) (r * Math.cos(p / 2) - lenght * Math.cos(p / 2)), (float) (r + lenght * Math.sin(p / 2)));
            path.lineTo(0, (float) (r - r * Math.sin(p / 2)));
            path.lineTo((float) (r * Math.cos(p / 2) - lenght * Math.sin(p)), (float) (r - r * Math.sin(p / 2)));
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    private float degree2Radian(int degree) {
        return (float) (degree * Math.PI / 180);
    }
}
