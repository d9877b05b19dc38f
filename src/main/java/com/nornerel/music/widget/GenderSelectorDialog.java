/*
 * A BaseDialog that can be built with or without a theme and uses the fade animation style for its
 * window.
 */
package com.nornerel.music.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornerel.music.R;

public class GenderSelectorDialog extends BaseDialog {

    public GenderSelectorDialog(Context context) {
        super(context);
    }

    public GenderSelectorDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    protected int getWindowAnimations() {
        // Given to BaseDialog as the window animation style resource.
        return R.style.dialog_anim_fade;
    }
}
