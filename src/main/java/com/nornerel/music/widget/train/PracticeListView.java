/*
 * A ListView that reports every scroll-position change to one optional listener after the
 * framework has handled it; all other behaviour is ListView's own.
 */
package com.nornerel.music.widget.train;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PracticeListView extends ListView {

    public interface OnScrollChangeListener {

        void onScrollChanged(int l, int t, int oldl, int oldt);

    }

    private OnScrollChangeListener onScrollChangeListener;

    public PracticeListView(Context context) {
        super(context);
    }

    public PracticeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PracticeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs on any change of scroll offset. Super is called first so the list's own state is
     * current when the listener receives the new and old offsets.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangeListener != null) {
            onScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        super.setOnScrollListener(l);
    }

    /**
     * Only one listener is kept. Setting another replaces it, and null stops forwarding.
     */
    public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener) {
        this.onScrollChangeListener = onScrollChangeListener;
    }
}
