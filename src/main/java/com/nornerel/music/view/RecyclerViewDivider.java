/*
 * Item decoration that reserves a gap of mDividerHeight below each child of a RecyclerView and
 * paints a divider strip next to each child on screen. The strip comes from a drawable (the
 * theme's listDivider or a given resource), a solid color paint, or both. getItemOffsets sets the
 * gap. onDraw chooses a strip below each child for vertical lists, or to the right of each child
 * for horizontal ones, using the orientation fixed at construction.
 */
package com.nornerel.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * getItemOffsets给每个item设置偏移量，有点类似于margin的作用，
 * onDraw实现绘制每个条目的分割线矩形。
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    private Drawable mDivider;
    private int mDividerHeight = 2;//分割线高度，默认为2px
    private int mOrientation;//列表的方向：LinearLayoutManager.VERTICAL或LinearLayoutManager.HORIZONTAL
    private Paint mPaint;

    public RecyclerViewDivider(Context context, int orientation) {
        // Only the two LinearLayoutManager orientations are accepted; any other value throws.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        mOrientation = orientation;
        // Reads the theme's listDivider, which is null if the theme defines none.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    public RecyclerViewDivider(Context context, int orientation, int drawableId) {
        this(context, orientation);
        // Replaces the theme drawable that the delegated constructor read.
        mDivider = ContextCompat.getDrawable(context, drawableId);
        // Thickness follows the drawable; a drawable without an intrinsic size reports -1 and keeps the default.
        if (mDivider.getIntrinsicHeight() >= 0) {
            mDividerHeight = mDivider.getIntrinsicHeight();
        }
    }

    public RecyclerViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        this(context, orientation);
        // Thickness in px of both the reserved gap and the painted strip.
        mDividerHeight = dividerHeight;
        // The delegated constructor leaves the theme's listDivider in mDivider, so when the theme
        // has one, it and this color rectangle both draw in the same bounds, with the paint on
        // top.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 给item布局添加偏移量
     *
     * @param outRect 边界
     * @param view    item的view
     * @param parent  RecyclerView
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Replaces whatever super set, and is used for both orientations.
        outRect.set(0, 0, 0, mDividerHeight);//只设置底部偏移量
    }

    /**
     * 画分割线
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        // Vertical lists get horizontal lines between rows; horizontal lists get vertical lines
        // between columns.
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        // As the setBounds argument order shows, top and bottom are the x bounds inside the
        // parent's horizontal padding, and left and right, set per child, are the y bounds.
        int top = parent.getPaddingLeft();
        int bottom = parent.getMeasuredWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts just past the child's bottom margin: a child ending at y 120 with
            // margin 4 and height 2 gives y 124 to 126.
            int left = child.getBottom() + params.bottomMargin;
            int right = left + mDividerHeight;
            // Either source or both may draw; with neither, nothing appears, but the gap is still
            // reserved.
            if (mDivider != null) {
                mDivider.setBounds(top, left, bottom, right);
                mDivider.draw(c);
            }
            if (mPaint != null) {
                c.drawRect(top, left, bottom, right, mPaint);
            }
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts just past the child's right margin and spans the parent's height
            // inside its vertical padding.
            int left = child.getRight() + params.rightMargin;
            int right = left + mDividerHeight;
            if (mDivider != null) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
            if (mPaint != null) {
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }
}
