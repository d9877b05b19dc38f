/*
 * Enumerates the states a live event can be in, each pairing an integer code with a badge color
 * and a string resource for its label. Callers turn a raw code into a state with valueOf(int),
 * then read getColor and getInfo to render it.
 */
package com.nornerel.music.fragment.live.internal;

import android.graphics.Color;
import android.support.annotation.StringRes;

import com.nornerel.music.R;

public enum  LiveState {
    FUTURE(0, Color.rgb(246, 166, 35), R.string.ys_living_state_future),
    LIVING(1, Color.rgb(68, 152, 255), R.string.ys_living_state_living),
    STOPPED(2, Color.rgb(216, 216, 216), R.string.ys_living_state_stop),
    VOD(3, Color.rgb(68, 152, 255), R.string.ys_living_state_vod),
    /**
     * UNKNOWN uses color 0, which in Android's ARGB int packing is fully transparent.
     */
    UNKNOWN(4, 0, R.string.ys_living_state_unknown);

    private LiveState(int state, int color, @StringRes int info) {
        this.state = state;
        this.color = color;
        this.info = info;
    }

    /**
     * Maps codes 0 to 3 onto their states; any other code, such as -1 or 7, falls to UNKNOWN
     * rather than throwing as the name-based valueOf(String) does.
     */
    public static LiveState valueOf(int index) {
        switch (index) {
            case 0:
                return LiveState.FUTURE;
            case 1:
                return LiveState.LIVING;
            case 2:
                return LiveState.STOPPED;
            case 3:
                return LiveState.VOD;
            default:
                return LiveState.UNKNOWN;
        }
    }

    public int getColor() {
        return color;
    }

    @StringRes
    public int getInfo() {
        return info;
    }

    private int state;
    private int color;
    @StringRes
    private int info;
}
