/*
 * Routes each touch through dispatchTouchEvent. Once the finger passes the touch slop, it either
 * leaves the gesture to the content or claims it as a pull down or a pull up. A pull down moves
 * the header, content and empty view together through setHeaderOffset, and a pull up measures how
 * far the footer is pulled. Releases and the content's scroll listeners lead to doRefresh or
 * notifyLoadMore, which set the running flags and call the XRefreshViewListener. The owner's stop
 * calls clear those flags again. One mState value is shared by header and footer transitions, so
 * drag callbacks fire only when it changes, and a posted Runnable hides the header after
 * stopRefresh.
 */
package com.nornerel.music.widget.refreshview;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.LinearLayout;

import com.nornerel.music.widget.refreshview.callback.IFooterCallBack;
import com.nornerel.music.widget.refreshview.callback.IHeaderCallBack;
import com.nornerel.music.widget.refreshview.listener.OnBottomLoadMoreTime;
import com.nornerel.music.widget.refreshview.listener.OnTopRefreshTime;

/**
 * Pull-to-refresh and load-more container around one content view (the XML child: a list, grid,
 * RecyclerView, ScrollView...). A header above the content follows a downward drag from the top
 * and starts a refresh when released past its height; a footer below the content shows the
 * load-more state. Load more starts when a list or RecyclerView is scrolled to its end, or when the
 * content is pulled up from its bottom and released.
 *
 * <p>The owner ends a refresh with stopRefresh(), a load with stopLoadMore(), and marks the last
 * page with setLoadComplete(true); a new refresh clears that mark.
 */
public class XRefreshView extends LinearLayout {

    /** True while a load-more runs, until stopLoadMore or setLoadComplete(true). */
    public boolean mPullLoading = false;
    /**
     * True from doRefresh until stopRefresh. While set it blocks another refresh, any load-more
     * and the start of new pulls in either direction.
     */
    private boolean mPullRefreshing = false;

    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad = true;
    /**
     * Set by setLoadComplete(true) and cleared by setLoadComplete(false) or by doRefresh. While
     * true, notifyLoadMore returns at once and stopLoadMore keeps the footer in its complete
     * state.
     */
    private boolean mHasLoadComplete = false;
    private boolean mEnablePullUpWhenLoadCompleted = true;
    private boolean mEnableReleaseToLoadMore = false;
    private boolean mMoveHeadWhenDisablePullRefresh = true;
    private boolean mMoveForHorizontal = false;
    private boolean mEnableRecyclerViewPullUp = true;
    private boolean mEmptyViewEnabled = false;
    /**
     * Delay in milliseconds before mResetHeaderTask hides the header after stopRefresh;
     * setPinnedTime turns negative values into 0.
     */
    private int mPinnedTime = 500;
    /**
     * Stays -1 until a refresh ends or restoreLastRefreshTime is called, and is handed to the
     * header callback in onFinishInflate.
     */
    private long mLastRefreshTime = -1;

    /**
     * Shared by header and footer. A pull down moves it between NORMAL, READY and REFRESHING; a
     * pull up uses READY, RELEASE_TO_LOADMORE and LOADING; the end calls set FINISHED or COMPLETE.
     */
    private XRefreshViewState mState = XRefreshViewState.STATE_NORMAL;

    private View mContentView;
    private View mEmptyView;
    private View mHeaderView;
    private IHeaderCallBack mHeaderCallBack;
    private View mFooterView;
    private IFooterCallBack mFooterCallBack;

    private XRefreshViewListener mRefreshViewListener;
    private AbsListView.OnScrollListener mAbsListViewScrollListener;
    private OnTopRefreshTime mTopRefreshTime;
    private OnBottomLoadMoreTime mBottomLoadMoreTime;

    /**
     * Distance in pixels the finger must travel from the down point before dispatchTouchEvent
     * picks a direction for the gesture.
     */
    private int mTouchSlop;
    /**
     * Pull distances are measured from these down coordinates, not from the previous move event.
     */
    private float mDownX;
    private float mDownY;
    private float mLastY;
    /**
     * At most one of these three flags is set per gesture. They are chosen once, after the slop is
     * passed, and all are reset on ACTION_DOWN.
     */
    private boolean mPullingDown = false;
    private boolean mPullingUp = false;
    private boolean mPassToChildren = false;
    /**
     * Current header translation in pixels, never negative. The same value is applied to the
     * content and the empty view so all three move together.
     */
    private int mHeaderOffset = 0;
    /**
     * Pull-up distance, which is half the finger travel; it is reset to 0 after each release.
     */
    private int mFooterPull = 0;
    /**
     * Latest scroll state from the AbsListView listener. onScroll uses it so that only a scroll in
     * progress, not the first layout pass, triggers a load.
     */
    private int mListScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    /**
     * Checks mPullRefreshing again when it runs, because a new refresh may have started during the
     * pinned time. In that case the header must stay at its refreshing height; doRefresh also
     * removes any pending run.
     */
    private final Runnable mResetHeaderTask = new Runnable() {
        @Override
        public void run() {
            if (!mPullRefreshing) {
                setHeaderOffset(0);
                mHeaderCallBack.onStateNormal();
                mState = XRefreshViewState.STATE_NORMAL;
            }
        }
    };

    public XRefreshView(Context context) {
        this(context, null);
    }

    /**
     * The header and footer views are created here, but they are attached as children in
     * onFinishInflate, not in the constructor.
     */
    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setClipChildren(true);
        // The slop is scaled to screen density, so the direction check needs a similar physical
        // finger movement on every device.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        XRefreshViewHeader header = new XRefreshViewHeader(context);
        mHeaderView = header;
        mHeaderCallBack = header;
        XRefreshViewFooter footer = new XRefreshViewFooter(context);
        mFooterView = footer;
        mFooterCallBack = footer;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first XML child becomes the content. This runs before the header is inserted at
        // index 0, which would otherwise have taken the child-0 slot.
        if (getChildCount() > 0) {
            setContentView(getChildAt(0));
        }
        // The header gets its own height as height and the negative of it as top margin, so it
        // sits just above the visible area until translated. For example, a 60dp header at density
        // 2 is 120px high with a -120px margin.
        LayoutParams headerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getHeaderHeight());
        headerParams.topMargin = -getHeaderHeight();
        addView(mHeaderView, 0, headerParams);
        addView(mFooterView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The footer starts hidden; only load-more and pull-up paths show it.
        showFooter(false);
        mHeaderCallBack.setRefreshTime(mLastRefreshTime);
    }

    private void setContentView(View content) {
        mContentView = content;
        // A height of 0 with weight 1 gives the content all the space left over by the footer in
        // this vertical layout.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
        content.setLayoutParams(params);
        if (content instanceof AbsListView) {
            ((AbsListView) content).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    mListScrollState = scrollState;
                    if (mAbsListViewScrollListener != null) {
                        mAbsListViewScrollListener.onScrollStateChanged(view, scrollState);
                    }
                    // Stopping idle at the bottom also covers a fling that ends exactly at the
                    // last item.
                    if (scrollState == SCROLL_STATE_IDLE && isBottom()) {
                        autoLoadMore();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (mAbsListViewScrollListener != null) {
                        mAbsListViewScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                    // Only a scroll the user started loads more, not the first layout.
                    if (mListScrollState != SCROLL_STATE_IDLE && totalItemCount > 0
                            && firstVisibleItem + visibleItemCount >= totalItemCount) {
                        autoLoadMore();
                    }
                }
            });
        } else if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && isBottom()) {
                        autoLoadMore();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // A positive dy means scrolling toward the end, so upward scrolls never
                    // trigger a load.
                    if (dy > 0 && isBottom()) {
                        autoLoadMore();
                    }
                }
            });
        }
    }

    private View getShownContent() {
        // The empty view takes the content's place in the top and bottom checks and in touch
        // handling, but only while it is both set and enabled.
        return mEmptyViewEnabled && mEmptyView != null ? mEmptyView : mContentView;
    }

    private int getHeaderHeight() {
        int height = mHeaderCallBack.getHeaderHeight();
        // Used when the header reports 0 or less: 60dp in pixels, for example 180 at density 3.
        return height > 0 ? height : (int) (60 * getResources().getDisplayMetrics().density);
    }

    /*------------------------------- state queries -------------------------------*/

    /**
     * True when the content cannot scroll further up.
     */
    public boolean isTop() {
        // A custom check set through setOnTopRefreshTime fully replaces the built-in test.
        if (mTopRefreshTime != null) {
            return mTopRefreshTime.isTop();
        }
        View content = getShownContent();
        if (content == null) {
            return true;
        }
        if (content instanceof AbsListView) {
            AbsListView listView = (AbsListView) content;
            // An empty list counts as top. Otherwise position 0 must be first visible and its view
            // must not sit above the top padding.
            return listView.getChildCount() == 0 || (listView.getFirstVisiblePosition() == 0
                    && listView.getChildAt(0).getTop() >= listView.getPaddingTop());
        }
        // canScrollVertically(-1) returning false means the view cannot scroll further up.
        return !content.canScrollVertically(-1);
    }

    /**
     * True when the content cannot scroll further down.
     */
    public boolean isBottom() {
        if (mBottomLoadMoreTime != null) {
            return mBottomLoadMoreTime.isBottom();
        }
        View content = getShownContent();
        if (content == null) {
            return true;
        }
        if (content instanceof AbsListView) {
            AbsListView listView = (AbsListView) content;
            Adapter adapter = listView.getAdapter();
            // A missing adapter or an empty list counts as bottom, so such content can still be
            // pulled up.
            if (adapter == null || listView.getChildCount() == 0) {
                return true;
            }
            int lastVisible = listView.getLastVisiblePosition();
            // The last adapter item must be visible and its view's bottom must lie within the
            // padded height. For example, with height 1000 and bottom padding 20, a last child
            // ending at 980 qualifies and one ending at 990 does not.
            return lastVisible >= adapter.getCount() - 1 && listView.getChildAt(listView.getChildCount() - 1)
                    .getBottom() <= listView.getHeight() - listView.getPaddingBottom();
        }
        return !content.canScrollVertically(1);
    }

    public long getLastRefreshTime() {
        return mLastRefreshTime;
    }

    /*------------------------------- settings -------------------------------*/

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        mRefreshViewListener = listener;
    }

    public void setOnAbsListViewScrollListener(AbsListView.OnScrollListener listener) {
        mAbsListViewScrollListener = listener;
    }

    public void setOnTopRefreshTime(OnTopRefreshTime topRefreshTime) {
        mTopRefreshTime = topRefreshTime;
    }

    public void setOnBottomLoadMoreTime(OnBottomLoadMoreTime bottomLoadMoreTime) {
        mBottomLoadMoreTime = bottomLoadMoreTime;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    /**
     * Turning load more off also hides the footer.
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            showFooter(false);
        }
    }

    /**
     * Whether the content may still be pulled up once everything is loaded.
     */
    public void enablePullUpWhenLoadCompleted(boolean enable) {
        mEnablePullUpWhenLoadCompleted = enable;
    }

    /**
     * When on, load more starts only when a pull-up past the footer is released, not by scrolling
     * to the end.
     */
    public void enableReleaseToLoadMore(boolean enable) {
        mEnableReleaseToLoadMore = enable;
    }

    /**
     * Whether the header still follows a downward drag while pull refresh is off.
     */
    public void setMoveHeadWhenDisablePullRefresh(boolean moveHead) {
        mMoveHeadWhenDisablePullRefresh = moveHead;
    }

    /**
     * When on, mostly horizontal drags always go to the content (e.g. a horizontal pager).
     */
    public void setMoveForHorizontal(boolean moveForHorizontal) {
        mMoveForHorizontal = moveForHorizontal;
    }

    public void enableRecyclerViewPullUp(boolean enable) {
        mEnableRecyclerViewPullUp = enable;
    }

    /**
     * How long the header stays, showing its finished state, after stopRefresh (milliseconds).
     */
    public void setPinnedTime(int pinnedTime) {
        // A negative value becomes 0, which makes stopRefresh hide the header immediately.
        mPinnedTime = Math.max(0, pinnedTime);
    }

    public void restoreLastRefreshTime(long lastRefreshTime) {
        mLastRefreshTime = lastRefreshTime;
        // The header callback is updated at once so it can show the new time.
        mHeaderCallBack.setRefreshTime(lastRefreshTime);
    }

    /**
     * Replaces the footer; the view must implement IFooterCallBack.
     */
    public void setCustomFooterView(View footerView) {
        // The type check runs before anything is removed, so an invalid view leaves the current
        // footer in place.
        if (!(footerView instanceof IFooterCallBack)) {
            throw new IllegalArgumentException("footer view must implement IFooterCallBack");
        }
        if (footerView == mFooterView) {
            return;
        }
        // The new footer goes into the old footer's child index, keeping it below the content and
        // the empty view.
        int index = indexOfChild(mFooterView);
        if (index >= 0) {
            removeViewAt(index);
        }
        // A view can have only one parent, and addView throws if the view is still attached
        // elsewhere.
        if (footerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) footerView.getParent()).removeView(footerView);
        }
        mFooterView = footerView;
        mFooterCallBack = (IFooterCallBack) footerView;
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (index >= 0) {
            addView(footerView, index, params);
        } else {
            addView(footerView, params);
        }
        // The new footer starts hidden whatever the current load or complete flags are.
        showFooter(false);
    }

    public void setEmptyView(@LayoutRes int layoutId) {
        // With attachToRoot false the inflated view gets this layout's params but is not added
        // yet; setEmptyView(View) adds it.
        setEmptyView(LayoutInflater.from(getContext()).inflate(layoutId, this, false));
    }

    /**
     * View shown instead of the content while enableEmptyView(true) is in effect.
     */
    public void setEmptyView(View emptyView) {
        // Only one empty view is kept as a child; the previous one is removed first.
        if (mEmptyView != null) {
            removeView(mEmptyView);
        }
        mEmptyView = emptyView;
        if (emptyView.getParent() instanceof ViewGroup) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        // Placed right after the content so it takes the content's slot in the layout. Without
        // content it goes to the end.
        int index = mContentView != null ? indexOfChild(mContentView) + 1 : getChildCount();
        addView(emptyView, index, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // Reapplies the current flag so the visibility of the new view and of the content matches
        // it.
        enableEmptyView(mEmptyViewEnabled);
    }

    public void enableEmptyView(boolean enable) {
        mEmptyViewEnabled = enable;
        if (mEmptyView == null) {
            return;
        }
        mEmptyView.setVisibility(enable ? VISIBLE : GONE);
        if (mContentView != null) {
            mContentView.setVisibility(enable ? GONE : VISIBLE);
        }
        // Keeps the empty view aligned with the header if it is switched in during a pull or a
        // refresh.
        mEmptyView.setTranslationY(mHeaderOffset);
    }

    /*------------------------------- refresh -------------------------------*/

    /**
     * Shows the refreshing header and calls onRefresh, as a released pull would. Ignored while
     * pull refresh is off or a refresh or load already runs.
     */
    public void startRefresh() {
        // doRefresh itself skips these checks, because releasePullDown calls it directly after its
        // own test.
        if (!mEnablePullRefresh || mPullRefreshing || mPullLoading) {
            return;
        }
        doRefresh();
    }

    private void doRefresh() {
        // Otherwise a reset still pending from the previous stopRefresh could run during this
        // refresh.
        removeCallbacks(mResetHeaderTask);
        mPullRefreshing = true;
        mState = XRefreshViewState.STATE_REFRESHING;
        // A refresh reloads from the first page, so an earlier "all loaded" no longer holds.
        if (mHasLoadComplete) {
            mHasLoadComplete = false;
            mFooterCallBack.onStateReady();
            showFooter(false);
        }
        // Translates by the full header height, so the header is fully shown for the whole
        // refresh.
        setHeaderOffset(getHeaderHeight());
        mHeaderCallBack.onStateRefreshing();
        if (mRefreshViewListener != null) {
            // Both startRefresh and a released pull pass true. The interface's default method
            // forwards this call to onRefresh().
            mRefreshViewListener.onRefresh(true);
        }
    }

    /**
     * Ends a refresh: the header shows its finished state for the pinned time, then hides. The
     * refresh time becomes now.
     */
    public void stopRefresh() {
        // Calls made when no refresh is running are ignored, so the refresh time and finish
        // callback happen once per refresh.
        if (!mPullRefreshing) {
            return;
        }
        mPullRefreshing = false;
        // COMPLETE lets onDetachedFromWindow run the reset immediately if the view is detached
        // during the pinned time.
        mState = XRefreshViewState.STATE_COMPLETE;
        mHeaderCallBack.onStateFinish(true);
        restoreLastRefreshTime(System.currentTimeMillis());
        removeCallbacks(mResetHeaderTask);
        // With the default 500, the header shows its finished state for half a second before the
        // reset runs.
        if (mPinnedTime > 0) {
            postDelayed(mResetHeaderTask, mPinnedTime);
        } else {
            mResetHeaderTask.run();
        }
    }

    /*------------------------------- load more -------------------------------*/

    private void autoLoadMore() {
        // In release mode, loads start only from releasePullUp, which calls notifyLoadMore
        // directly.
        if (mEnableReleaseToLoadMore) {
            return;
        }
        View content = getShownContent();
        if (content instanceof AbsListView) {
            Adapter adapter = ((AbsListView) content).getAdapter();
            // An empty adapter never loads more, even though isBottom reports true for it; this
            // check applies only to AbsListView content.
            if (adapter == null || adapter.getCount() == 0) {
                return;
            }
        }
        notifyLoadMore();
    }

    /**
     * Starts a load-more now if load more is on, nothing runs and not everything is loaded.
     */
    public void notifyLoadMore() {
        if (!mEnablePullLoad || mPullLoading || mPullRefreshing || mHasLoadComplete) {
            return;
        }
        mPullLoading = true;
        mState = XRefreshViewState.STATE_LOADING;
        mFooterCallBack.onStateRefreshing();
        showFooter(true);
        if (mRefreshViewListener != null) {
            // The footer has just been shown, so false is passed for isSilence.
            mRefreshViewListener.onLoadMore(false);
        }
    }

    public void stopLoadMore() {
        stopLoadMore(true);
    }

    /**
     * Ends a load-more. With hideFooter the footer goes away; otherwise it stays, showing its
     * finished (failed) state. Once everything is loaded the footer shows that instead.
     */
    public void stopLoadMore(boolean hideFooter) {
        // Cleared even if no load was running.
        mPullLoading = false;
        // Once everything is loaded, hideFooter is ignored and the footer stays visible in its
        // complete state.
        if (mHasLoadComplete) {
            mState = XRefreshViewState.STATE_COMPLETE;
            mFooterCallBack.onStateComplete();
            showFooter(true);
            return;
        }
        mState = XRefreshViewState.STATE_FINISHED;
        mFooterCallBack.onStateFinish(hideFooter);
        if (hideFooter) {
            showFooter(false);
        } else {
            showFooter(true);
        }
    }

    /**
     * Marks whether the last page has been loaded. While marked, no load-more starts and the
     * footer shows its complete state.
     */
    public void setLoadComplete(boolean hasComplete) {
        mHasLoadComplete = hasComplete;
        if (hasComplete) {
            // Marking complete also ends any running load without a stopLoadMore call.
            mPullLoading = false;
            mState = XRefreshViewState.STATE_COMPLETE;
            mFooterCallBack.onStateComplete();
            showFooter(true);
        } else {
            // If this is unmarked while a load runs, the footer keeps its loading state and stays
            // visible.
            if (!mPullLoading) {
                mState = XRefreshViewState.STATE_NORMAL;
                mFooterCallBack.onStateReady();
                showFooter(false);
            }
        }
    }

    private void showFooter(boolean show) {
        // With load more off, the footer never shows, whatever the caller asks for.
        boolean visible = show && mEnablePullLoad;
        mFooterCallBack.show(visible);
        mFooterView.setVisibility(visible ? VISIBLE : GONE);
    }

    /*------------------------------- touch -------------------------------*/

    private void setHeaderOffset(int offset) {
        // Negative offsets are clamped to 0. Translation moves views without relayout, so moving
        // the header and content by the same amount keeps them touching.
        mHeaderOffset = Math.max(0, offset);
        mHeaderView.setTranslationY(mHeaderOffset);
        if (mContentView != null) {
            mContentView.setTranslationY(mHeaderOffset);
        }
        if (mEmptyView != null) {
            mEmptyView.setTranslationY(mHeaderOffset);
        }
    }

    private boolean canPullUp() {
        // A pull up cannot start while any refresh or load runs.
        if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
            return false;
        }
        // With everything loaded, a pull up is allowed only after
        // enablePullUpWhenLoadCompleted(true). onPullUp then measures the distance but leaves the
        // footer's complete state alone.
        if (mHasLoadComplete && !mEnablePullUpWhenLoadCompleted) {
            return false;
        }
        if (!mEnableRecyclerViewPullUp && getShownContent() instanceof RecyclerView) {
            return false;
        }
        return isBottom();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the view is disabled or has no content, it behaves as a plain LinearLayout.
        if (!isEnabled() || getShownContent() == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Start of a new gesture: all flags are reset, and later distances are measured
                // from this point.
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastY = mDownY;
                mPullingDown = false;
                mPullingUp = false;
                mPassToChildren = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float totalDx = ev.getX() - mDownX;
                float totalDy = ev.getY() - mDownY;
                // The direction is decided once per gesture. After that, every move goes to the
                // chosen path until up or cancel.
                if (!mPullingDown && !mPullingUp && !mPassToChildren) {
                    // A mostly horizontal drag is handed to the children only when
                    // mMoveForHorizontal is on. Otherwise no flag is set, the next move is checked
                    // again, and a drag that turns vertical can still start a pull.
                    if (Math.abs(totalDx) > mTouchSlop && Math.abs(totalDx) > Math.abs(totalDy)) {
                        if (mMoveForHorizontal) {
                            mPassToChildren = true;
                        }
                    } else if (Math.abs(totalDy) > mTouchSlop) {
                        // A pull down needs a downward drag, no refresh or load running, content
                        // at its top, and either pull refresh or header movement allowed.
                        if (totalDy > 0 && !mPullRefreshing && !mPullLoading && isTop()
                                && (mEnablePullRefresh || mMoveHeadWhenDisablePullRefresh)) {
                            mPullingDown = true;
                        } else if (totalDy < 0 && canPullUp()) {
                            mPullingUp = true;
                        }
                        // Children get ACTION_CANCEL so a list stops scrolling and drops pressed
                        // items once this view takes the gesture.
                        if (mPullingDown || mPullingUp) {
                            mLastY = ev.getY();
                            cancelChildrenTouch(ev);
                        }
                    }
                }
                if (mPullingDown) {
                    onPullDown(ev.getY());
                    // Returning true without calling super keeps this move away from the children.
                    return true;
                }
                if (mPullingUp) {
                    onPullUp(ev.getY());
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // ACTION_CANCEL ends a pull the same way a lift of the finger does.
                if (mPullingDown) {
                    mPullingDown = false;
                    releasePullDown();
                    return true;
                }
                if (mPullingUp) {
                    mPullingUp = false;
                    releasePullUp();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void cancelChildrenTouch(MotionEvent ev) {
        // A copy of the current event with its action set to cancel; it is recycled afterwards
        // because obtain draws from a shared pool.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private void onPullDown(float y) {
        int oldOffset = mHeaderOffset;
        // Half of the finger movement, so the header trails the finger.
        int offset = (int) Math.max(0, (y - mDownY) / 2f);
        setHeaderOffset(offset);
        int headerHeight = getHeaderHeight();
        // The ratio can exceed 1, for example 150/120 = 1.25 for a 120px header.
        double percent = headerHeight > 0 ? (double) offset / headerHeight : 0;
        mHeaderCallBack.onHeaderMove(percent, offset, offset - oldOffset);
        if (mRefreshViewListener != null) {
            mRefreshViewListener.onHeaderMove(percent, offset);
        }
        // With pull refresh off, the header still moves but its state is left unchanged.
        if (mEnablePullRefresh) {
            // The header state callbacks fire only when the offset crosses the header height, not
            // on every move.
            if (offset >= headerHeight && mState != XRefreshViewState.STATE_READY) {
                mState = XRefreshViewState.STATE_READY;
                mHeaderCallBack.onStateReady();
            } else if (offset < headerHeight && mState != XRefreshViewState.STATE_NORMAL) {
                mState = XRefreshViewState.STATE_NORMAL;
                mHeaderCallBack.onStateNormal();
            }
        }
        mLastY = y;
    }

    private void releasePullDown() {
        if (mRefreshViewListener != null) {
            mRefreshViewListener.onRelease(mHeaderOffset);
        }
        // A refresh starts only if the offset reached the header height. For example, with a 120px
        // header, an offset of 100 snaps back to 0.
        if (mEnablePullRefresh && mHeaderOffset >= getHeaderHeight()) {
            doRefresh();
        } else {
            setHeaderOffset(0);
            mState = XRefreshViewState.STATE_NORMAL;
            mHeaderCallBack.onStateNormal();
        }
    }

    private void onPullUp(float y) {
        // Same halving as the pull down: a finger 80px above its down point gives 40.
        mFooterPull = (int) Math.max(0, (mDownY - y) / 2f);
        // While everything is loaded, the pull is only measured and the footer keeps its complete
        // state.
        if (!mHasLoadComplete) {
            showFooter(true);
            // The threshold is at least 1 pixel, so a footer reporting height 0 still needs some
            // pull.
            if (mFooterPull >= Math.max(1, mFooterCallBack.getFooterHeight())) {
                if (mState != XRefreshViewState.STATE_RELEASE_TO_LOADMORE) {
                    mState = XRefreshViewState.STATE_RELEASE_TO_LOADMORE;
                    mFooterCallBack.onReleaseToLoadMore();
                }
            } else if (mState != XRefreshViewState.STATE_READY) {
                mState = XRefreshViewState.STATE_READY;
                mFooterCallBack.onStateReady();
            }
        }
        mLastY = y;
    }

    private void releasePullUp() {
        if (mRefreshViewListener != null) {
            // The distance is negated so listeners can tell a footer pull from a header pull.
            mRefreshViewListener.onRelease(-mFooterPull);
        }
        // Only a release past the threshold loads, and notifyLoadMore still applies its own
        // checks.
        if (mState == XRefreshViewState.STATE_RELEASE_TO_LOADMORE) {
            notifyLoadMore();
        } else if (!mHasLoadComplete && !mPullLoading) {
            mState = XRefreshViewState.STATE_NORMAL;
            showFooter(false);
        }
        mFooterPull = 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mResetHeaderTask);
        // A pending reset is dropped. If the header was left showing its finished state, it is
        // reset now rather than when reattached.
        if (mState == XRefreshViewState.STATE_COMPLETE && mHeaderOffset > 0) {
            mResetHeaderTask.run();
        }
        super.onDetachedFromWindow();
    }

    /*------------------------------- listeners -------------------------------*/

    public interface XRefreshViewListener {

        /**
         * onRefresh(boolean) forwards here by default, so implementing this method alone is
         * enough.
         */
        void onRefresh();

        /**
         * Called when a refresh starts; isPullDown is true for a pull and for startRefresh().
         */
        default void onRefresh(boolean isPullDown) {
            // Ignores isPullDown unless an implementation overrides this method.
            onRefresh();
        }

        /**
         * isSilence is true for a load started without showing the footer.
         */
        void onLoadMore(boolean isSilence);

        /**
         * direction is the pull distance at release: positive for the header, negative for the
         * footer.
         */
        void onRelease(float direction);

        /**
         * Receives the same ratio and offset as the header callback, and only during a drag, not
         * from doRefresh.
         */
        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    /**
     * Listener with empty callbacks, to override only the ones needed.
     */
    public static class SimpleXRefreshListener implements XRefreshViewListener {

        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }

        @Override
        public void onRelease(float direction) {
        }

        @Override
        public void onHeaderMove(double headerMovePercent, int offsetY) {
        }
    }
}
