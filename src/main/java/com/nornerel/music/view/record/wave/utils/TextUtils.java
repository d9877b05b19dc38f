/*
 * Reads the textSize of the style that a theme attribute refers to, in whole pixels, or -1 when
 * that style sets none.
 */
package com.nornerel.music.view.record.wave.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

public final class TextUtils {

    public static float getFontSize(Context context, int attrs) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attrs, typedValue, true);
        int textSize[] = new int[]{android.R.attr.textSize};
        TypedArray array = context.obtainStyledAttributes(typedValue.data, textSize);
        float fontSize = array.getDimensionPixelSize(0, -1);
        // Recycling after the read hands the array back for reuse.
        array.recycle();
        return fontSize;
    }
}
