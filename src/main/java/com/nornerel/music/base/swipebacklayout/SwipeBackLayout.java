/*
 * Puts the activity's content inside this layout and moves it with a ViewDragHelper. DragCallback
 * accepts a drag only on the content view and picks the single edge it follows. Each change of
 * position updates mScrollPercent and the stored content offset, which onLayout reuses, while
 * drawChild paints a shadow and a scrim over the uncovered area. When the content has moved its
 * full size plus the shadow, the activity finishes. attachToActivity must run before any touch or
 * scrollToFinishActivity, because mContentView is null until then.
 */
package com.nornerel.music.base.swipebacklayout;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds an activity's content and lets the user drag it off screen from an edge to finish the
 * activity. The previous activity shows through while dragging (the window must be translucent,
 * see Utils.convertActivityToTranslucent).
 */
public class SwipeBackLayout extends FrameLayout {

    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;

    public static final int EDGE_RIGHT = ViewDragHelper.EDGE_RIGHT;

    public static final int EDGE_BOTTOM = ViewDragHelper.EDGE_BOTTOM;

    /**
     * A drag starts only at a tracked edge.
     */
    public static final int MODE_EDGE = 1;

    /**
     * A drag starts anywhere on the content, in the direction of the tracked edge.
     */
    public static final int MODE_FULL_SCREEN = 2;

    /**
     * Released past this part of its size, the content is thrown off and the activity finishes.
     */
    private static final float SCROLL_THRESHOLD = 0.3f;

    /**
     * drawScrim keeps the RGB part of this color and scales its alpha byte by mScrimOpacity.
     */
    private static final int SCRIM_COLOR = 0x99000000;

    /**
     * Start color of each shadow gradient, which fades to 0 (fully transparent) across
     * mShadowWidth.
     */
    private static final int SHADOW_COLOR = 0x33000000;

    /**
     * Turned into pixels in the constructor with rounding, and added to every drag distance so
     * that the shadow leaves the screen too.
     */
    private static final int SHADOW_WIDTH_DP = 10;

    /**
     * Extra pixels past width plus shadow in each finishing target, so the settled position gives
     * a scroll percent above 1 and onViewPositionChanged finishes the activity.
     */
    private static final int OVERSCROLL_DISTANCE = 10;

    private final ViewDragHelper mDragHelper;

    private final int mShadowWidth;

    private final GradientDrawable mShadowLeft;

    private final GradientDrawable mShadowRight;

    private final GradientDrawable mShadowBottom;

    /**
     * Set by attachToActivity; it is made translucent when a drag starts and finished when the
     * drag completes.
     */
    private Activity mActivity;

    /**
     * The decor's former first child and the only view that tryCaptureView accepts.
     */
    private View mContentView;

    /**
     * When false, both touch handlers return false, so touches go on to the content.
     */
    private boolean mEnable = true;

    /**
     * Bit mask of the edges allowed to start a drag; it also sets the drag ranges and the edge
     * used by scrollToFinishActivity.
     */
    private int mEdgeFlag = EDGE_LEFT;

    /**
     * The one edge of the current gesture, chosen in tryCaptureView or scrollToFinishActivity; it
     * selects the clamp, the axis of mScrollPercent, and the shadow and scrim sides.
     */
    private int mTrackingEdge = EDGE_LEFT;

    private int mSwipeMode = MODE_EDGE;

    /**
     * 0 at rest and 1 when the content has moved its own size plus mShadowWidth.
     */
    private float mScrollPercent;

    /**
     * Recomputed as 1 - mScrollPercent in computeScroll; at 0 nothing extra is drawn.
     */
    private float mScrimOpacity;

    /**
     * The offset is kept here so that a later layout pass does not snap the dragged content back
     * to 0.
     */
    private int mContentLeft;

    private int mContentTop;

    /**
     * True only during onLayout, so requestLayout calls made by laying out the child are dropped.
     */
    private boolean mInLayout;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        mDragHelper.setEdgeTrackingEnabled(mEdgeFlag);
        float density = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: at density 3, 10 * 3 + 0.5 = 30.5, which casts to 30.
        mShadowWidth = (int) (SHADOW_WIDTH_DP * density + 0.5f);
        // The same two colors serve each side; the orientation places the darkest end against the
        // content's edge.
        int[] shadow = new int[]{SHADOW_COLOR, 0};
        mShadowLeft = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, shadow);
        mShadowRight = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, shadow);
        mShadowBottom = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadow);
    }

    /**
     * Enables or disables the swipe gesture.
     */
    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    /**
     * @param edgeFlags any combination of EDGE_LEFT, EDGE_RIGHT and EDGE_BOTTOM
     */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        mEdgeFlag = edgeFlags;
        mDragHelper.setEdgeTrackingEnabled(mEdgeFlag);
    }

    /**
     * @param mode MODE_EDGE or MODE_FULL_SCREEN
     */
    public void setSwipeMode(int mode) {
        mSwipeMode = mode;
    }

    /**
     * Slides the content off screen towards the tracked edge, then finishes the activity.
     */
    public void scrollToFinishActivity() {
        int left = 0;
        int top = 0;
        // The first enabled flag wins, in the order left, right, bottom; with LEFT|RIGHT set the
        // content slides to the right.
        if ((mEdgeFlag & EDGE_LEFT) != 0) {
            left = mContentView.getWidth() + mShadowWidth + OVERSCROLL_DISTANCE;
            mTrackingEdge = EDGE_LEFT;
        } else if ((mEdgeFlag & EDGE_RIGHT) != 0) {
            left = -mContentView.getWidth() - mShadowWidth - OVERSCROLL_DISTANCE;
            mTrackingEdge = EDGE_RIGHT;
        } else if ((mEdgeFlag & EDGE_BOTTOM) != 0) {
            // A bottom drag moves the content upward, so the target top is negative.
            top = -mContentView.getHeight() - mShadowWidth - OVERSCROLL_DISTANCE;
            mTrackingEdge = EDGE_BOTTOM;
        }
        // This only starts the settle; computeScroll continues it, and onViewPositionChanged
        // finishes the activity once the percent reaches 1.
        mDragHelper.smoothSlideViewTo(mContentView, left, top);
        invalidate();
    }

    /**
     * Moves the activity's content view into this layout and puts this layout in its place.
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        // Resource id of the theme's windowBackground, or 0 when the theme has none.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        // The moved content takes the theme background, because SwipeBackActivityHelper clears the
        // window and decor backgrounds.
        decorChild.setBackgroundResource(background);
        // The child must leave the decor before addView, since a view with a parent cannot be
        // added again.
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return false;
        }
        // The helper intercepts only once its own checks see a drag begin.
        return mDragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return false;
        }
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        mInLayout = true;
        if (mContentView != null) {
            // Only the content view is placed, at its stored drag offset rather than at 0,0.
            mContentView.layout(mContentLeft, mContentTop,
                    mContentLeft + mContentView.getMeasuredWidth(),
                    mContentTop + mContentView.getMeasuredHeight());
        }
        mInLayout = false;
    }

    @Override
    public void requestLayout() {
        // Laying out the child inside onLayout can request a layout, which would lead to another
        // pass.
        if (!mInLayout) {
            super.requestLayout();
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean ret = super.drawChild(canvas, child, drawingTime);
        // Shadow and scrim are drawn only while a drag or settle is active and the content is not
        // yet fully gone.
        if (child == mContentView && mScrimOpacity > 0
                && mDragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
            drawShadow(canvas, child);
            drawScrim(canvas, child);
        }
        return ret;
    }

    private void drawScrim(Canvas canvas, View child) {
        int baseAlpha = (SCRIM_COLOR & 0xff000000) >>> 24;
        // Example: at opacity 0.5 the alpha is half the base alpha, truncated.
        int alpha = (int) (baseAlpha * mScrimOpacity);
        int color = alpha << 24 | (SCRIM_COLOR & 0xffffff);
        canvas.save();
        // The clip keeps the scrim to the strip the content has left: on a left drag, the area
        // from 0 to the content's left side.
        if ((mTrackingEdge & EDGE_LEFT) != 0) {
            canvas.clipRect(0, 0, child.getLeft(), getHeight());
        } else if ((mTrackingEdge & EDGE_RIGHT) != 0) {
            canvas.clipRect(child.getRight(), 0, getRight(), getHeight());
        } else if ((mTrackingEdge & EDGE_BOTTOM) != 0) {
            // For a bottom drag the uncovered area is the one below the content's bottom.
            canvas.clipRect(child.getLeft(), child.getBottom(), getRight(), getHeight());
        }
        canvas.drawColor(color);
        canvas.restore();
    }

    private void drawShadow(Canvas canvas, View child) {
        GradientDrawable shadow;
        // The shadow is a strip of mShadowWidth just outside the content on the side being
        // uncovered; the else branch covers bottom tracking.
        if ((mTrackingEdge & EDGE_LEFT) != 0) {
            shadow = mShadowLeft;
            shadow.setBounds(child.getLeft() - mShadowWidth, child.getTop(), child.getLeft(), child.getBottom());
        } else if ((mTrackingEdge & EDGE_RIGHT) != 0) {
            shadow = mShadowRight;
            shadow.setBounds(child.getRight(), child.getTop(), child.getRight() + mShadowWidth, child.getBottom());
        } else {
            shadow = mShadowBottom;
            shadow.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mShadowWidth);
        }
        // The shadow fades with the scrim as the content leaves.
        shadow.setAlpha((int) (mScrimOpacity * 255));
        shadow.draw(canvas);
    }

    @Override
    public void computeScroll() {
        // Updated every frame so that the scrim follows the settle animation.
        mScrimOpacity = 1 - mScrollPercent;
        // continueSettling moves the view one step; while it returns true, another frame is
        // posted.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View view, int pointerId) {
            // The drag moves only the content view, never another child.
            if (view != mContentView) {
                return false;
            }
            // Edges are tested in the order left, right, bottom, and the touched edge must also be
            // enabled in mEdgeFlag.
            if (mDragHelper.isEdgeTouched(EDGE_LEFT, pointerId) && (mEdgeFlag & EDGE_LEFT) != 0) {
                mTrackingEdge = EDGE_LEFT;
            } else if (mDragHelper.isEdgeTouched(EDGE_RIGHT, pointerId) && (mEdgeFlag & EDGE_RIGHT) != 0) {
                mTrackingEdge = EDGE_RIGHT;
            } else if (mDragHelper.isEdgeTouched(EDGE_BOTTOM, pointerId) && (mEdgeFlag & EDGE_BOTTOM) != 0) {
                mTrackingEdge = EDGE_BOTTOM;
            } else if (mSwipeMode == MODE_FULL_SCREEN) {
                mTrackingEdge = (mEdgeFlag & EDGE_LEFT) != 0 ? EDGE_LEFT
                        : (mEdgeFlag & EDGE_RIGHT) != 0 ? EDGE_RIGHT : EDGE_BOTTOM;
            } else {
                // In edge mode a touch away from all enabled edges starts no drag.
                return false;
            }
            // The previous activity must show through from the first move on.
            Utils.convertActivityToTranslucent(mActivity);
            return true;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // The returned value is flag bits, not pixels; any nonzero value lets ViewDragHelper
            // treat the child as draggable on that axis.
            return mEdgeFlag & (EDGE_LEFT | EDGE_RIGHT);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return mEdgeFlag & EDGE_BOTTOM;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if ((mTrackingEdge & (EDGE_LEFT | EDGE_RIGHT)) != 0) {
                // Example: width 1080, shadow 30, left 333 gives 333 / 1110 = 0.3; abs is used
                // because right and bottom drags give negative offsets.
                mScrollPercent = Math.abs((float) left / (mContentView.getWidth() + mShadowWidth));
            } else {
                mScrollPercent = Math.abs((float) top / (mContentView.getHeight() + mShadowWidth));
            }
            mContentLeft = left;
            mContentTop = top;
            invalidate();
            // The isFinishing check makes sure finish runs only once, even though position changes
            // go on during the settle.
            if (mScrollPercent >= 1 && !mActivity.isFinishing()) {
                mActivity.finish();
                // No exit animation is played, since the content has already left the screen.
                mActivity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int childWidth = releasedChild.getWidth();
            int childHeight = releasedChild.getHeight();
            int left = 0;
            int top = 0;
            if ((mTrackingEdge & EDGE_LEFT) != 0) {
                // The content is thrown off on a fling towards the edge's direction, or when
                // released at rest past the threshold: with xvel 0, a percent of 0.35 finishes and
                // 0.25 returns to 0. A fling the other way always returns.
                left = xvel > 0 || xvel == 0 && mScrollPercent > SCROLL_THRESHOLD
                        ? childWidth + mShadowWidth + OVERSCROLL_DISTANCE : 0;
            } else if ((mTrackingEdge & EDGE_RIGHT) != 0) {
                left = xvel < 0 || xvel == 0 && mScrollPercent > SCROLL_THRESHOLD
                        ? -(childWidth + mShadowWidth + OVERSCROLL_DISTANCE) : 0;
            } else if ((mTrackingEdge & EDGE_BOTTOM) != 0) {
                top = yvel < 0 || yvel == 0 && mScrollPercent > SCROLL_THRESHOLD
                        ? -(childHeight + mShadowWidth + OVERSCROLL_DISTANCE) : 0;
            }
            // The settle is driven frame by frame from computeScroll.
            mDragHelper.settleCapturedViewAt(left, top);
            invalidate();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if ((mTrackingEdge & EDGE_LEFT) != 0) {
                // A left drag stays between 0 and the width, a right drag between minus the width
                // and 0, and any other edge pins the horizontal position at 0.
                return Math.min(child.getWidth(), Math.max(left, 0));
            } else if ((mTrackingEdge & EDGE_RIGHT) != 0) {
                return Math.min(0, Math.max(left, -child.getWidth()));
            }
            return 0;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if ((mTrackingEdge & EDGE_BOTTOM) != 0) {
                // A bottom drag moves up only, between minus the height and 0.
                return Math.min(0, Math.max(top, -child.getHeight()));
            }
            return 0;
        }
    }
}
