/*
 * Lays out an icon and white 17sp text in a centred horizontal row that shows one of four request
 * states. The constructor reads the starting state from an integer XML attribute, init builds the
 * two children, and setApplyState swaps icon, background and label for the chosen state. Both
 * children must exist before setApplyState runs, because it uses them without checks.
 */
package com.nornerel.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornerel.music.R;

public class ApplyButton extends LinearLayout {
    public enum ApplyState {
        NORMAL, APPLYING, APPLIED, NO_NEED;

        /**
         * Maps 0 to NORMAL, 1 to APPLYING and 2 to APPLIED, and any other integer, negative ones
         * included, to NO_NEED; the String form of valueOf inherited from Enum is still available
         * alongside it.
         */
        public static ApplyState valueOf(int state) {
            switch (state) {
                case 0:
                    return NORMAL;
                case 1:
                    return APPLYING;
                case 2:
                    return APPLIED;
                default:
                    return NO_NEED;
            }
        }
    }

    private ImageView stateView;
    private TextView textView;
    private ApplyState applyState;

    public ApplyButton(Context context) {
        this(context, null);
    }

    public ApplyButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ApplyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ApplyButton);
        // With the attribute absent, the fallback 3 falls through to NO_NEED, so a plain button
        // starts with no icon.
        applyState = ApplyState.valueOf(ta.getInt(R.styleable.ApplyButton_applyButton_applyState, 3));
        ta.recycle();

        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The null checks let init run more than once without adding duplicate children.
        if (stateView == null) {
            stateView = new ImageView(getContext());
            LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // A 6dp gap to the right of the icon, converted to pixels; at density 2.0 it is 12px.
            p.setMargins(0, 0, (int) (6 * getResources().getDisplayMetrics().density), 0);
            stateView.setLayoutParams(p);
            addView(stateView);
        }

        if (textView == null) {
            textView = new TextView(getContext());
            LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(p);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

            addView(textView);
        }

        setApplyState(applyState);
    }

    public void setApplyState(ApplyState state) {
        this.applyState = state;
        // A null state makes this switch throw NullPointerException before any view changes.
        switch (applyState) {
            case NORMAL:
                stateView.setVisibility(VISIBLE);
                stateView.setImageResource(R.mipmap.apply);
                setBackgroundResource(R.drawable.apply_btn_bg);
                textView.setText("申请加入");
                break;
            case APPLYING:
                stateView.setVisibility(VISIBLE);
                stateView.setImageResource(R.mipmap.sending);
                setBackgroundResource(R.drawable.apply_btn_bg);
                textView.setText("正在发送申请");
                break;
            case APPLIED:
                stateView.setVisibility(VISIBLE);
                stateView.setImageResource(R.mipmap.sent);
                // Only this state replaces the drawable background with a flat green colour.
                setBackgroundColor(Color.rgb(0x5c, 0xc8, 0x55));
                textView.setText("已发送申请");
                break;
            case NO_NEED:
                stateView.setVisibility(GONE);
                setBackgroundResource(R.drawable.apply_btn_bg);
                textView.setText("直接加入");
                break;
        }
    }

}
