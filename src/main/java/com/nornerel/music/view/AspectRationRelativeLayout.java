/*
 * Makes a relative layout keep its measured width and set its height to that width divided by a
 * ratio read from XML. RelativeLayout still measures its children against the incoming specs, and
 * only the final height of this layout is overridden.
 */
package com.nornerel.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.nornerel.music.R;

public class AspectRationRelativeLayout extends RelativeLayout {

    private float ratioSize = 1.f;

    public AspectRationRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AspectRationRelativeLayout);
        // It is 1.0, a square, when the attribute is absent.
        ratioSize = ta.getFloat(R.styleable.AspectRationRelativeLayout_aspectRationRelativeLayout_ratioSize, 1.f);
        ta.recycle();
    }

    public AspectRationRelativeLayout(@NonNull Context context) {
        this(context, null);
    }

    public AspectRationRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Width 400 and ratio 2.0 give 200; the cast truncates, and a ratio of 0 turns a positive
        // width into Integer.MAX_VALUE.
        int height = (int) (width / ratioSize);
        setMeasuredDimension(width, height);
    }
}
