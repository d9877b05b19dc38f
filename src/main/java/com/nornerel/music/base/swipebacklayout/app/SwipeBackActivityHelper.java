/*
 * Clears the window and decor backgrounds and builds the layout in onActivityCreate, then
 * onPostCreate hands the content to it. onPostCreate must follow onActivityCreate, because the
 * layout exists only after that call; until then, both getters return null.
 */
package com.nornerel.music.base.swipebacklayout.app;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.nornerel.music.base.swipebacklayout.SwipeBackLayout;

/**
 * Puts an activity's content into a SwipeBackLayout: onActivityCreate from onCreate, onPostCreate
 * from onPostCreate.
 */
public class SwipeBackActivityHelper {

    private Activity mActivity;

    private SwipeBackLayout mSwipeBackLayout;

    public SwipeBackActivityHelper(Activity activity) {
        mActivity = activity;
    }

    public void onActivityCreate() {
        // Clearing both backgrounds lets the activity below show where the content has been
        // dragged away; attachToActivity gives the content the theme background instead.
        mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mActivity.getWindow().getDecorView().setBackgroundDrawable(null);
        mSwipeBackLayout = new SwipeBackLayout(mActivity);
    }

    public void onPostCreate() {
        mSwipeBackLayout.attachToActivity(mActivity);
    }

    public View findViewById(int id) {
        // Before onActivityCreate there is no layout, so the lookup gives null.
        if (mSwipeBackLayout != null) {
            return mSwipeBackLayout.findViewById(id);
        }
        return null;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }
}
