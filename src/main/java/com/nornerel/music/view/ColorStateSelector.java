/*
 * Builds a two-state ColorStateList from a color list: after ArrayUtils.reversal, colors[0] pairs
 * with the pressed state and colors[1] with every other state.
 */
package com.nornerel.music.view;

import android.content.res.ColorStateList;
import android.support.annotation.ColorInt;

import com.nornerel.music.util.ArrayUtils;

public class ColorStateSelector {
    ColorStateList mColorStateList;

    /**
     * 颜色经 ArrayUtils.reversal 处理后依次对应状态 {按下， 默认状态}
     *
     * @param colors colors
     */
    public ColorStateSelector(@ColorInt int... colors) {

        ArrayUtils.reversal(colors);

        // The empty state set matches any state, so it must stay last, because ColorStateList uses
        // the first row that matches.
        int[][] states = {
                {android.R.attr.state_pressed},
                new int[]{}
        };


        mColorStateList = new ColorStateList(states, colors);
    }


    public ColorStateList getColorStateList() {
        return mColorStateList;
    }
}
