package com.nornerel.music.util;

import android.content.Context;

/**
 * dp to px conversion with the display density.
 */
public class DensityUtil {

    /**
     * Rounds to the nearest pixel: 90dp at density 3 gives 270px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
