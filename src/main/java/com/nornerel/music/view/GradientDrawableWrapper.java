package com.nornerel.music.view;

import android.graphics.drawable.GradientDrawable;

/**
 * Plain rectangle GradientDrawable used as one state of a selector background.
 */
public class GradientDrawableWrapper extends GradientDrawable {

    public GradientDrawableWrapper() {
        super();
        setShape(RECTANGLE);
    }
}
