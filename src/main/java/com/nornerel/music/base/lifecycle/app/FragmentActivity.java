package com.nornerel.music.base.lifecycle.app;

import com.nornerel.music.base.swipebacklayout.app.SwipeBackActivity;

/**
 * Base of the fragment-hosting activities: support fragments, swipe-back (set enableSwipe before
 * onCreate) and a page description for the page statistics of
 * base.lifecycle.ActivityLifecycleCallbacksAdapter; null or empty is not counted.
 */
public class FragmentActivity extends SwipeBackActivity implements IPage {

    @Override
    public String getDescription() {
        return null;
    }
}
