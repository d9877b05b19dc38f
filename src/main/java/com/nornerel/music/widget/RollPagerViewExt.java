/*
 * Roll pager that blocks drag gestures when its loop adapter holds at most one real page.
 */
package com.nornerel.music.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.nornerel.music.widget.rollviewpager.RollPagerView;
import com.nornerel.music.widget.rollviewpager.adapter.LoopPagerAdapter;

public class RollPagerViewExt extends RollPagerView {

    public RollPagerViewExt(Context context) {
        this(context, null);
    }

    public RollPagerViewExt(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollPagerViewExt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_MOVE is consumed here, so down and up still dispatch and taps keep working.
        // The cast requires the pager's adapter to be a LoopPagerAdapter.
        if(ev.getAction() == MotionEvent.ACTION_MOVE && getViewPager() != null && ((LoopPagerAdapter)getViewPager().getAdapter()).getRealCount() <= 1){
            return true;
        }else{
            return super.dispatchTouchEvent(ev);
        }
    }
}
