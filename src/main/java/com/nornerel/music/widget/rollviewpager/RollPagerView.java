/*
 * Hosts a ViewPager that fills the layout and turns to the next page every playDelay ms through a
 * Runnable that reposts itself. It keeps turning only while the delay is positive and there are at
 * least two real pages. The real count comes from LoopPagerAdapter.getRealCount when the adapter
 * is one, otherwise from getCount, and positions are reduced modulo it for the hint and for
 * clicks. A touch down stops the timer, and up or cancel restarts it. Attaching starts play and
 * detaching stops it, and a data-set change of the adapter rebuilds the hint and restarts the
 * timer.
 */
package com.nornerel.music.widget.rollviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nornerel.music.widget.rollviewpager.adapter.LoopPagerAdapter;

/**
 * Banner pager that turns to the next page every few seconds while it is not touched. An optional
 * HintView placed at the bottom follows the current page, and taps on a page reach the
 * OnItemClickListener with the page's real position.
 */
public class RollPagerView extends RelativeLayout {

    private static final int DEFAULT_DELAY = 4000;

    private ViewPager viewPager;
    private PagerAdapter adapter;
    private View hintView;
    private OnItemClickListener onItemClickListener;
    private int playDelay = DEFAULT_DELAY;

    /**
     * Each run reposts itself through startPlay, so turning goes on until stopPlay runs or a
     * condition in startPlay fails.
     */
    private final Runnable rollTask = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && getRealCount() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                // Example: a plain adapter of 3 pages at position 2 gives next 3, which is not
                // below the count of 3, so it wraps to 0.
                if (next >= adapter.getCount()) {
                    next = 0;
                }
                viewPager.setCurrentItem(next, true);
            }
            startPlay();
        }
    };

    /**
     * Registered on the current adapter in setAdapter, and unregistered there when another adapter
     * replaces it.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            initHint();
            startPlay();
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Position modulo real count: with 3 real pages, loop position 15002 maps to hint
                // index 2.
                if (hintView instanceof HintView && getRealCount() > 0) {
                    ((HintView) hintView).setCurrent(position % getRealCount());
                }
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setAdapter(PagerAdapter adapter) {
        // The old adapter is unregistered first so its data changes no longer reach this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
            if (adapter instanceof LoopPagerAdapter) {
                // Starting in the middle lets the loop be swiped both ways from the first page.
                int realCount = getRealCount();
                if (realCount > 1) {
                    // Example: 3 real pages give LoopPagerAdapter a count of 30000; middle is
                    // 15000, and 15000 % 3 is 0, so paging starts on real page 0 with thousands of
                    // pages on either side.
                    int middle = adapter.getCount() / 2;
                    viewPager.setCurrentItem(middle - middle % realCount, false);
                }
            }
        }
        // Runs even for a null adapter, so the hint is hidden and any pending turn is cancelled.
        initHint();
        startPlay();
    }

    /**
     * hintView must be a View implementing HintView; it is placed at the bottom center.
     */
    public void setHintView(HintView hint) {
        if (hintView != null) {
            removeView(hintView);
        }
        // A HintView that is not a View is dropped, so no hint is shown.
        hintView = hint instanceof View ? (View) hint : null;
        if (hintView != null) {
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_PARENT_BOTTOM);
            params.addRule(CENTER_HORIZONTAL);
            // Places the hint 8dp above the bottom edge.
            params.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
            addView(hintView, params);
            initHint();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Delay between two automatic page turns, in milliseconds; 0 or less stops them.
     */
    public void setPlayDelay(int playDelay) {
        this.playDelay = playDelay;
        startPlay();
    }

    private int getRealCount() {
        if (adapter instanceof LoopPagerAdapter) {
            return ((LoopPagerAdapter) adapter).getRealCount();
        }
        return adapter != null ? adapter.getCount() : 0;
    }

    private void initHint() {
        if (hintView instanceof HintView) {
            int realCount = getRealCount();
            ((HintView) hintView).initView(realCount, realCount > 0 ? viewPager.getCurrentItem() % realCount : 0);
            // With zero or one real page there is nothing to page through, so the hint is hidden.
            hintView.setVisibility(realCount > 1 ? VISIBLE : GONE);
        }
    }

    private void startPlay() {
        // Removing first keeps at most one pending rollTask, so repeated calls only restart the
        // countdown.
        removeCallbacks(rollTask);
        if (playDelay > 0 && getRealCount() > 1) {
            postDelayed(rollTask, playDelay);
        }
    }

    private void stopPlay() {
        removeCallbacks(rollTask);
    }

    private float downX;
    private float downY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                stopPlay();
                break;
            case MotionEvent.ACTION_UP:
                // Touch slop in pixels: a release that moved less than this from the down point on
                // both axes counts as a tap.
                int slop = android.view.ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (onItemClickListener != null && getRealCount() > 0
                        && Math.abs(ev.getX() - downX) < slop && Math.abs(ev.getY() - downY) < slop) {
                    // Current item modulo real count, so a loop adapter reports the real page.
                    onItemClickListener.onItemClick(viewPager.getCurrentItem() % getRealCount());
                }
                startPlay();
                break;
            case MotionEvent.ACTION_CANCEL:
                startPlay();
                break;
            default:
                break;
        }
        // Events still reach the ViewPager, so swipes work while the timer is stopped.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The callback is removed before detaching, so rollTask no longer runs on a view that is
        // off the window.
        stopPlay();
        super.onDetachedFromWindow();
    }
}
