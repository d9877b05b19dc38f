/*
 * TextView whose String setter also positions it inside a FrameLayout parent: empty or null text
 * is centered, and other text is vertically centered at the left. It reuses the current params, or
 * creates wrap-content ones when none are set, then reapplies them.
 */
package com.nornerel.music.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SearchLabelView extends TextView {

    private FrameLayout.LayoutParams layoutParams;

    public SearchLabelView(Context context) {
        super(context);
    }

    public SearchLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchLabelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public void setText(String text) {
        super.setText(text);
        /* Setting LayoutParams */
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        // Any existing params must be FrameLayout ones, or the cast throws ClassCastException.
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        }

        // TextUtils.isEmpty treats null and zero-length text alike, so both get centered.
        if (TextUtils.isEmpty(text)) {
            layoutParams.gravity = Gravity.CENTER;
        } else {
            layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        }
        setLayoutParams(layoutParams);
        invalidate();
    }
}
