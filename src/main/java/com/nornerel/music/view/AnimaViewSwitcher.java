package com.nornerel.music.view;

import android.content.Context;
import android.util.AttributeSet;

import com.nornerel.music.fragment.course.view.AnimatorViewSwitcher;

/**
 * Two-state bottom bar switcher: showPrevious shows the first child and showNext the second, each
 * with the slide-out/slide-in of AnimatorViewSwitcher. Both are no-ops when that child already
 * shows, so callers may repeat them on every scroll event.
 */
public class AnimaViewSwitcher extends AnimatorViewSwitcher {

    public AnimaViewSwitcher(Context context) {
        super(context);
    }

    public AnimaViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child shows at start, without animation.
        display(0);
    }

    public void showNext() {
        showLast();
    }

    public void showPrevious() {
        showFirst();
    }
}
