/*
 * A RadioButton that, when its gravity is exactly CENTER, moves its left compound drawable so that
 * the icon and the text sit centered together. It also ignores clicks while it is not clickable.
 */
package com.nornerel.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

public class CustomRadioButton extends RadioButton {

    private static final String TAG = "CustomRadioButton";

    public CustomRadioButton(Context context) {
        super(context);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Drawable[] drawables = getCompoundDrawables();
        if (drawables[0] != null) {
            Drawable drawable = drawables[0];

            int drawableLeft = 0;
            // Only exact CENTER qualifies; combined flags such as CENTER_VERTICAL with LEFT keep
            // the icon at 0.
            if (getGravity() == Gravity.CENTER) {
                float textWidth = getWidth() - drawable.getIntrinsicWidth();
                float textDrawWidth = getPaint().measureText(getText().toString());

                // 让左侧图标与文字一起居中
                int offset = (int) (textWidth - textDrawWidth) / 2 - getCompoundDrawablePadding();
                drawableLeft = offset;
            }


            drawable.setBounds(drawableLeft, 0, drawable.getIntrinsicWidth() + drawableLeft, drawable.getIntrinsicHeight());
        }
    }


    @Override
    public boolean performClick() {
        // Returning false without calling super means no click listener runs and the checked state
        // does not toggle.
        if (!isClickable()) {
            return false;
        }

        return super.performClick();
    }
}
