package com.nornerel.music.util;

import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.ColorRes;

/**
 * Colour helpers for the selector views.
 */
public class ColorUtils {

    /**
     * Resolves each colour resource id to its colour int, keeping the order.
     */
    public static int[] resColorToIntColor(Resources resources, @ColorRes int... colorRes) {
        if (colorRes == null) {
            return new int[0];
        }
        int[] colors = new int[colorRes.length];
        for (int i = 0; i < colorRes.length; i++) {
            colors[i] = resources.getColor(colorRes[i]);
        }
        return colors;
    }

    /**
     * Mixes two colours linearly: ratio 0 gives from, 1 gives to, 0.3 lies 30% of the way to to.
     * The result gets the given alpha (0-255).
     */
    public static int colorToLA(int from, int to, float ratio, int alpha) {
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * ratio);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * ratio);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * ratio);
        return Color.argb(alpha, r, g, b);
    }
}
