/*
 * Builds a StateListDrawable from plain drawables without XML. The varargs constructor turns one
 * drawable into a default for every state, or two drawables into a normal drawable plus a pressed
 * drawable. Callers can add further pairs of drawable and states through addSelectorState, which
 * is annotated so lint checks the state values passed in.
 */
package com.nornerel.music.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * StateListDrawable简化类
 */
public class DrawableStateSelector extends StateListDrawable {

    /**
     * These are aliases of the framework's state attribute ids, collected so they can be listed in
     * the IntDef below.
     */
    public static final int STATE_ABOVE_ANCHOR = android.R.attr.state_above_anchor;
    public static final int STATE_ACCELERATED = android.R.attr.state_accelerated;
    public static final int STATE_ACTIVATED = android.R.attr.state_activated;
    public static final int STATE_ACTIVE = android.R.attr.state_active;
    public static final int STATE_CHECKABLE = android.R.attr.state_checkable;
    public static final int STATE_CHECKED = android.R.attr.state_checked;
    public static final int STATE_ENABLED = android.R.attr.state_enabled;
    public static final int STATE_EXPANDED = android.R.attr.state_expanded;
    public static final int STATE_FIRST = android.R.attr.state_first;
    public static final int STATE_FOCUSED = android.R.attr.state_focused;
    public static final int STATE_LAST = android.R.attr.state_last;
    public static final int STATE_LONG_PRESSABLE = android.R.attr.state_long_pressable;
    public static final int STATE_MIDDLE = android.R.attr.state_middle;
    public static final int STATE_MULTILINE = android.R.attr.state_multiline;
    public static final int STATE_PRESSED = android.R.attr.state_pressed;
    public static final int STATE_SELECTED = android.R.attr.state_selected;
    public static final int STATE_SINGLE = android.R.attr.state_single;
    public static final int STATE_WINDOW_FOCUSED = android.R.attr.state_window_focused;

    /**
     * Retained only in source, this lets lint warn when addSelectorState receives an int that is
     * not one of the listed state constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(flag = true,
            value = {STATE_ABOVE_ANCHOR, STATE_ACCELERATED, STATE_ACTIVATED,
                    STATE_ACTIVE, STATE_CHECKABLE, STATE_CHECKED, STATE_ENABLED,
                    STATE_EXPANDED, STATE_FIRST, STATE_FOCUSED, STATE_LAST,
                    STATE_LONG_PRESSABLE, STATE_MIDDLE, STATE_MULTILINE,
                    STATE_PRESSED, STATE_SELECTED, STATE_SINGLE, STATE_WINDOW_FOCUSED})
    public @interface DrawableSelectorState {
    }

    public DrawableStateSelector() {
        super();
    }

    public DrawableStateSelector(Drawable... drawables) {
        this(null, drawables);
    }

    public DrawableStateSelector(Context context, Drawable... drawables) {
        super();
        // Only arrays of length 1 or 2 add states; null, empty or longer arrays leave the selector
        // with no states.
        if (drawables != null) {
            if (drawables.length == 1) {
                addSelectorState(drawables[0]);
            } else if (drawables.length == 2) {
                // The pressed entry is added before the default one because StateListDrawable
                // picks the first entry that matches. The default entry has an empty state set,
                // which matches every state and would hide the pressed drawable if it came first.
                addSelectorState(drawables[1], android.R.attr.state_pressed);
                addSelectorState(drawables[0]);
            }
        }
    }

    /**
     * Calling this with no states passes an empty array, which makes the drawable a catch-all for
     * any state.
     */
    public void addSelectorState(@NonNull Drawable drawable, @DrawableSelectorState int... states) {
        addState(states, drawable);
    }

}
