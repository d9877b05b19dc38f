package com.nornerel.music.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One title bar menu entry: an icon, a text, or a text with an icon on its left. The title bar
 * reports taps on it with the item itself, so its id tells the entries apart.
 */
public class MenuItem extends TextView {

    public MenuItem(Context context) {
        this(context, null);
    }

    public MenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        setTextColor(Color.WHITE);
        setSingleLine(true);
        setClickable(true);
    }

    /**
     * Shows only the icon; a resource id of 0 or less clears it.
     */
    public void setIcon(@DrawableRes int iconRes) {
        setText(null);
        setCompoundDrawablesWithIntrinsicBounds(iconRes > 0 ? iconRes : 0, 0, 0, 0);
    }

    /**
     * Text with an icon on its left. color may be a color value or a color resource id, e.g.
     * Color.WHITE or R.color.white; a drawable of 0 or less shows no icon.
     */
    public void setTextWithDrawable(CharSequence text, int color, @DrawableRes int drawableRes) {
        setText(text);
        setTextColor(resolveColor(color));
        setCompoundDrawablesWithIntrinsicBounds(drawableRes > 0 ? drawableRes : 0, 0, 0, 0);
        setCompoundDrawablePadding((int) (4 * getResources().getDisplayMetrics().density));
    }

    private int resolveColor(int color) {
        // Application resource ids start with 0x7f; any other value is taken as a color.
        if ((color >>> 24) == 0x7f && (color & 0x00ff0000) != 0) {
            try {
                return getResources().getColor(color);
            } catch (Exception ignore) {
            }
        }
        return color;
    }
}
