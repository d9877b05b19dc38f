package com.nornerel.music.widget.stick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

/**
 * Vertical layout whose first child is a header that scrolls away while the following children
 * (e.g. a tab strip and a pager) move up until they stick at the top padding. The last child is
 * sized to fill the space left below the others once the header is gone. Dragging up hides the
 * header; dragging down shows it again when the listener reports its content is ready for pull
 * (scrolled to its top). The listener hears the scroll offset together with the header height.
 */
public class StickHeaderLayout extends LinearLayout {

    private IpmlScrollChangListener scrollListener;
    private OverScroller scroller;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private int minimumVelocity;
    private int maximumVelocity;

    private float downX;
    private float downY;
    private float lastY;
    private boolean dragging;

    public StickHeaderLayout(Context context) {
        this(context, null);
    }

    public StickHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setScroll(IpmlScrollChangListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Slides back to the top so the whole header shows again.
     */
    public void onContentTop() {
        if (getScrollY() != 0) {
            scroller.abortAnimation();
            scroller.startScroll(0, getScrollY(), 0, -getScrollY());
            postInvalidate();
        }
    }

    private int getMaxScroll() {
        return getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        if (count < 2) {
            return;
        }
        // The last child takes the height below the stuck children: own height minus the top
        // padding and the children between the header and it.
        int rest = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 1; i < count - 1; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                rest -= child.getMeasuredHeight();
            }
        }
        View last = getChildAt(count - 1);
        last.measure(MeasureSpec.makeMeasureSpec(last.getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, rest), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are stacked one after another; the block is taller than the view by the
        // header height, which is the scroll range.
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            top += lp.topMargin;
            int left = getPaddingLeft() + lp.leftMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight() + lp.bottomMargin;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    boolean hideHeader = dy < 0 && getScrollY() < getMaxScroll();
                    boolean showHeader = dy > 0 && getScrollY() > 0
                            && (scrollListener == null || scrollListener.isReadyForPull());
                    if (hideHeader || showHeader) {
                        startDrag(ev.getY());
                    }
                }
                break;
            }
            default:
                break;
        }
        return dragging;
    }

    private void startDrag(float y) {
        dragging = true;
        lastY = y;
        if (scrollListener != null) {
            scrollListener.onStartScroll();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                if (!dragging) {
                    startDrag(ev.getY());
                }
                int delta = (int) (lastY - ev.getY());
                lastY = ev.getY();
                scrollBy(0, delta);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                int velocityY = (int) velocityTracker.getYVelocity();
                if (Math.abs(velocityY) > minimumVelocity) {
                    scroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, getMaxScroll());
                    postInvalidate();
                }
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                if (scrollListener != null) {
                    scrollListener.onStopScroll();
                }
                break;
            }
            default:
                break;
        }
        return true;
    }

    @Override
    public void scrollTo(int x, int y) {
        int clamped = Math.max(0, Math.min(y, getMaxScroll()));
        if (clamped != getScrollY()) {
            super.scrollTo(0, clamped);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null && getMaxScroll() > 0) {
            scrollListener.onScrollChange(t, getMaxScroll());
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }
    }
}
