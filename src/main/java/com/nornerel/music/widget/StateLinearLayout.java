/*
 * A LinearLayout that reads android:enabled from its XML attributes, defaulting to true, and
 * applies it with setEnabled at construction.
 */
package com.nornerel.music.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 可设置enabled的LinearLayout
 * 
 */
public class StateLinearLayout extends LinearLayout {

    private int ATTRS[] = new int[] {android.R.attr.enabled};

    public StateLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The array holds only the enabled attribute, so its value is at index 0 of the result.
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        this.setEnabled(a.getBoolean(0, true));
        a.recycle();
    }

    public StateLinearLayout(Context context) {
        this(context, null);
    }

    public StateLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
}
