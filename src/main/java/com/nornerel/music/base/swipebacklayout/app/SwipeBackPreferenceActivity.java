/*
 * A PreferenceActivity with the same swipe-back wiring, minus the flag. It always builds its
 * SwipeBackActivityHelper in onCreate and lets the helper finish setup in onPostCreate. View
 * lookup falls back to the helper, and gesture toggling and scroll-to-finish go to the helper's
 * SwipeBackLayout.
 */
package com.nornerel.music.base.swipebacklayout.app;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;

import com.nornerel.music.base.swipebacklayout.SwipeBackLayout;

public class SwipeBackPreferenceActivity extends PreferenceActivity implements
        SwipeBackActivityBase {

    private SwipeBackActivityHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        // mHelper is null only before onCreate has run; in that case only the activity's own
        // lookup result is returned.
        if (v == null && mHelper != null)
            return mHelper.findViewById(id);
        return v;
    }


    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        getSwipeBackLayout().scrollToFinishActivity();
    }

}
