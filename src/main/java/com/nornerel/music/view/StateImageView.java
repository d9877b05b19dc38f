/*
 * Ties the view's alpha to its enabled state: full opacity when enabled and half when disabled,
 * applied at construction and again on each setEnabled call.
 */
package com.nornerel.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that dims itself while disabled.
 */
public class StateImageView extends ImageView {

    private static final float DISABLED_ALPHA = 0.5f;

    public StateImageView(Context context) {
        // All constructors chain to the three-argument one, so the initial alpha is set exactly
        // once.
        this(context, null);
    }

    public StateImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setAlpha(isEnabled() ? 1f : DISABLED_ALPHA);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : DISABLED_ALPHA);
    }
}
