/*
 * Frame layout sized from the screen rather than from its parent: it takes the full screen width,
 * with a height that keeps the screen's aspect ratio turned sideways.
 */
package com.nornerel.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

public class MediaPlayerFrameLayout extends FrameLayout {

    private DisplayMetrics displayMetrics;

    public MediaPlayerFrameLayout(Context context) {
        this(context, null);
    }


    public MediaPlayerFrameLayout(Context context, AttributeSet attrs) {

        this(context, attrs, 0);

    }

    public MediaPlayerFrameLayout(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.displayMetrics = getResources().getDisplayMetrics();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is width squared over height, in integer maths; on a 1080 × 1920 screen that is
        // 1080 × 1080 / 1920 = 607 px. The specs passed in are ignored.
        setMeasuredDimension(displayMetrics.widthPixels, displayMetrics.widthPixels * displayMetrics.widthPixels / displayMetrics.heightPixels);
        // Children are then measured against these exact sizes.
        super.onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

}
