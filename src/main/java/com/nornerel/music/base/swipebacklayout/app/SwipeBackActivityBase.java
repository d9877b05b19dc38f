package com.nornerel.music.base.swipebacklayout.app;

import com.nornerel.music.base.swipebacklayout.SwipeBackLayout;

/**
 * Contract shared by activities that host a SwipeBackLayout.
 */
public interface SwipeBackActivityBase {

    public SwipeBackLayout getSwipeBackLayout();

    public void setSwipeBackEnable(boolean enable);

    /**
     * Scroll out contentView and finish the activity
     */
    public void scrollToFinishActivity();

}
