/*
 * A ViewPager that can block horizontal swipes in one or both directions. It also reports the
 * direction of the latest drag step and swaps in its own scroller and page transformer.
 * dispatchTouchEvent consumes blocked gestures before the pager sees them, while onTouchEvent
 * records x positions for isDragLeft and isDragRight. Construction replaces the private scroller
 * through reflection and installs a transformer that later calls cannot replace.
 */
package com.nornerel.music.widget.train;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class PracticeViewPager extends ViewPager {
    /**
     * BOTH and any mode other than NONE, LEFT or RIGHT block nothing in dispatchTouchEvent.
     */
    private ScrollDirection scrollMode = ScrollDirection.BOTH;
    /** 替换ViewPager内部mScroller的滚动器 */
    public Scroller scroller;
    /** 是否已经设置过页面切换动画 */
    private boolean setTransformer = false;

    /**
     * The x of the two most recent touch samples; comparing them gives the direction of the last
     * step, not of the whole drag.
     */
    private float lastX;
    private float currentX;

    public void setScrollMode(ScrollDirection scrollMode) {
        this.scrollMode = scrollMode;
    }

    public static enum ScrollDirection {
        NONE, BOTH, LEFT, RIGHT
    }

    /**
     * The down position; each move in a blocking mode is compared against it.
     */
    private float beforeX;
    private float beforeY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (scrollMode) {
            case NONE:
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        beforeX = ev.getX();
                        beforeY = ev.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A move that is more horizontal than vertical is consumed and reaches
                        // neither the pager nor its children, while vertical moves still pass.
                        if (Math.abs(ev.getX() - beforeX) > Math.abs(ev.getY() - beforeY)) {
                            return true;
                        }
                        break;
                }
                break;
            case LEFT:
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        beforeX = ev.getX();
                        beforeY = ev.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // In LEFT mode, leftward horizontal moves are consumed. Down at (300,100)
                        // and a move to (250,110) gives dx -50 and dy 10, so the move is
                        // swallowed.
                        if (ev.getX() - beforeX < 0) {
                            if (Math.abs(ev.getX() - beforeX) > Math.abs(ev.getY() - beforeY)) {
                                return true;
                            }
                        }
                        break;
                }
                break;
            case RIGHT:
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        beforeX = ev.getX();
                        beforeY = ev.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // In RIGHT mode, rightward horizontal moves are consumed in the same way.
                        if (ev.getX() - beforeX > 0) {
                            if (Math.abs(ev.getX() - beforeX) > Math.abs(ev.getY() - beforeY)) {
                                return true;
                            }
                        }
                        break;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (scrollMode) {
            case NONE:
                // In NONE mode the pager never handles touches itself.
                return false;
            default:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = currentX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        lastX = currentX;
                        currentX = event.getX();
                        break;
                }
                return super.onTouchEvent(event);
        }

    }

    /**
     * 判断是否往右滑（页面切换）
     * 
     * @return 是否往右滑
     */
    public boolean isDragRight() {
        // For example, samples at x 200 then 210 give true.
        return currentX > lastX;
    }

    /**
     * 判断是否往左滑（页面切换）
     * 
     * @return 是否往左滑
     */
    public boolean isDragLeft() {
        return currentX < lastX;
    }

    public PracticeViewPager(Context context) {
        super(context);
        init();
    }

    public PracticeViewPager(Context context, AttributeSet atts) {
        super(context, atts);
        init();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // If the superclass throws, child index 0 is drawn for this slot.
        try {
            return super.getChildDrawingOrder(childCount, i);
        } catch (Exception e) {
            return 0;
        }

    }

    /**
     * 页面切换动画只设置一次
     */
    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        // Ignored below API 18 and after the first non-null transformer. Because init sets one in
        // the constructor, calls made later have no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (transformer != null && !setTransformer) {
                super.setPageTransformer(reverseDrawingOrder, transformer);
                setTransformer = true;
            }
        }
    }

    /**
     * 通过反射替换滚动器，并设置页面切换动画
     */
    private void init() {
        try {
            // The superclass field is looked up by name; if that fails, the exception is printed
            // and the default scroller stays.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            scroller = new ViewPagerScroller(this, getContext(), new ViewPagerAccelerateInterpolator(this, 0.0f));
            mScroller.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With reverse drawing order, lower positions are drawn on top. Pages at position 0 or
        // more are shifted back by width × position, so they stay in place, while the outgoing
        // page slides off to the left. At 0.3 the shift is -0.3 × width.
        this.setPageTransformer(true, new PageTransformer() {
            public void transformPage(View view, float position) {
                if (position < 0) {
                    view.setTranslationX(0f);
                } else {
                    view.setTranslationX(-(view.getWidth()) * position);
                }

            }
        });
    }

    /**
     * Both startScroll overloads pass their arguments through unchanged, so the duration is
     * whatever the pager requests.
     */
    class ViewPagerScroller extends Scroller {
        private PracticeViewPager viewPager;

        public ViewPagerScroller(PracticeViewPager viewPager, Context context, Interpolator interpolator) {

            super(context, interpolator);
            this.viewPager = viewPager;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }
    /**
     * The factor given to the superclass does not enter getInterpolation, which is overridden.
     */
    class ViewPagerAccelerateInterpolator extends AccelerateInterpolator {
        private PracticeViewPager viewPager;

        public ViewPagerAccelerateInterpolator(PracticeViewPager viewPager, float factor) {
            super(factor);
            this.viewPager = viewPager;
        }

        public float getInterpolation(float input) {
            // An ease-in-out cosine curve: input 0 gives 0, 0.5 gives 0.5, and 1 gives 1, slow at
            // both ends.
            return (float) (Math.cos((input + 1) * Math.PI) / 2.0f) + 0.5f;
        }
    }
}
