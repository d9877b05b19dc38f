/*
 * A tab label that, when selected, switches to the selected text colour and draws an underline
 * along its bottom edge. The constructor reads the plain text colour as the unselected colour,
 * then the selected flag, indicator height and selected colour from the view's attributes. It then
 * calls init, which builds the paint and applies the starting state through setTabSelected. That
 * method recolours the text and paint together and requests a redraw. onDraw paints the underline
 * before the text.
 */
package com.nornerel.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nornerel.music.R;

public class TabView extends TextView {

    /**
     * A single attribute, so in the returned TypedArray index 0 is textColor.
     */
    private static final int[] ATTRS = new int[] { android.R.attr.textColor};

    private Paint      mPaint;
    /**
     * defaultColor：默认颜色 
     * selectedColor：选中颜色 
     * indicatorHeight：指示器高度 
     * isTabSelected：类别是否选中
     */
    private int        defaultColor    = Color.parseColor("#66000000");
    private int        selectedColor   = Color.parseColor("#4598ff");
    /**
     * Used as the paint's stroke width in pixels; the indicatorHeight dimension attribute replaces
     * it.
     */
    private float      indicatorHeight = 4;
    private boolean    isTabSelected     = false;
    
    public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray textColor = context.obtainStyledAttributes(attrs, ATTRS);
        defaultColor = textColor.getColor(0, defaultColor);
        textColor.recycle();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabView);
        isTabSelected = a.getBoolean(R.styleable.TabView_tabView_isTabSelected, false);
        indicatorHeight = a.getDimension(R.styleable.TabView_tabView_indicatorHeight, indicatorHeight);
        selectedColor = a.getColor(R.styleable.TabView_tabView_selectedColor, selectedColor);
        a.recycle();
        // init must come after the attributes are read, because the stroke width and the first
        // selected state come from them.
        init();
    }

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(indicatorHeight);
        
        // Needs mPaint, which is why the paint is created first.
        this.setTabSelected(isTabSelected);
    }

    public void setTabSelected(boolean isTabSelected) {
        this.setTextColor(isTabSelected ? selectedColor : defaultColor);
        this.isTabSelected = isTabSelected;
        mPaint.setColor(isTabSelected ? selectedColor : defaultColor);
        invalidate();
    }

    public boolean isTabSelected() {
        return isTabSelected;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isTabSelected) {// 画一个居于View下方的线条
            // The line sits at height minus half the indicator height so the whole stroke stays
            // inside the view; e.g. height 48, indicator 4 gives y = 46, covering 44 to 48.
            canvas.drawLine(0, getHeight() - indicatorHeight / 2, getWidth(), getHeight() - indicatorHeight / 2, mPaint);
        }
        // Called after the underline so the text is drawn over it.
        super.onDraw(canvas);
    }

}
