/*
 * Shows one of two looks, added or not added, and each look sets its own label, text colour,
 * rounded background drawable and left icon. The starting look comes from the addTextView_isAdded
 * XML attribute, and setAdded can switch it at any time.
 */
package com.nornerel.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nornerel.music.R;

public class AddTextView extends TextView {

    private boolean isAdded;

    public AddTextView(Context context) {
        this(context, null);
    }

    public AddTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The state is false when the attribute is absent or attrs is null.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AddTextView);
        isAdded = ta.getBoolean(R.styleable.AddTextView_addTextView_isAdded, false);

        ta.recycle();

        // Applying the state here gives an inflated view its label and styling at once; storing
        // the flag alone would leave plain TextView text.
        setAdded(isAdded);
    }

    public void setAdded(boolean isAdded) {
        this.isAdded = isAdded;
        if (this.isAdded) {
            this.setText("已添加至错题集");
            this.setTextColor(Color.rgb(69, 152, 255));
            this.setBackgroundResource(R.drawable.blue_solid_round_rect_btn);
            // Intrinsic bounds draw the icon at its own size on the left, and the null slots clear
            // any top, right or bottom drawable.
            this.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_blue_added), null, null, null);
        } else {
            this.setText("添加至错题集");
            this.setTextColor(Color.rgb(153, 153, 153));
            this.setBackgroundResource(R.drawable.gray_solide_round_rect_btn);
            this.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_gray_add), null, null, null);
        }
    }
}
