/*
 * An AppCompat activity that offers swipe-back only when the subclass has set enableSwipe to true
 * by the time onCreate runs. Only then does it build a SwipeBackActivityHelper and forward
 * creation callbacks, fallback view lookup and swipe calls to the helper's SwipeBackLayout. With
 * the flag false, mHelper stays null, getSwipeBackLayout returns null and the swipe methods do
 * nothing.
 */
package com.nornerel.music.base.swipebacklayout.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.nornerel.music.base.swipebacklayout.SwipeBackLayout;
import com.nornerel.music.base.swipebacklayout.Utils;

public class SwipeBackActivity extends AppCompatActivity implements
        SwipeBackActivityBase {

    private SwipeBackActivityHelper mHelper;

    /**
     * Every override reads this flag; it has to be true before super.onCreate or no helper is
     * created.
     */
    protected boolean enableSwipe = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (enableSwipe){
            mHelper = new SwipeBackActivityHelper(this);
            mHelper.onActivityCreate();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (enableSwipe){
            mHelper.onPostCreate();
        }
    }

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        // Views the helper adds are searched only after the activity's own lookup returns null.
        if (enableSwipe && v == null && mHelper != null)
            return mHelper.findViewById(id);
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        if (enableSwipe){
            return mHelper.getSwipeBackLayout();
        }
        return null;
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        if (enableSwipe){
            getSwipeBackLayout().setEnableGesture(enable);
        }
    }

    @Override
    public void scrollToFinishActivity() {
        if (enableSwipe){
            Utils.convertActivityToTranslucent(this);
            getSwipeBackLayout().scrollToFinishActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
