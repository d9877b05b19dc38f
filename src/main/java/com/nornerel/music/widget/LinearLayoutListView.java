/*
 * refreshViews throws away all children and rebuilds them in order, and every setter and every
 * adapter change notification calls it: the header, then each row from adapter.getView with a
 * divider inflated ahead of every row after the first, then the footer. Rows are never reused, so
 * each change costs a full re-inflation. Click handling is wired per row during the rebuild.
 */
package com.nornerel.music.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * LinearLayout that lays out every row of a ListAdapter as a child, in its own orientation, so a
 * short list can sit inside a ScrollView without scrolling itself. An optional header goes first,
 * a divider between two rows and an optional footer last. The rows are rebuilt whenever the
 * adapter reports a change.
 */
public class LinearLayoutListView extends LinearLayout {

    private ListAdapter adapter;
    private View headerView;
    private View footerView;
    @LayoutRes
    private int dividerLayoutId = 0;
    private OnItemClickListener onItemClickListener;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshViews();
        }

        @Override
        public void onInvalidated() {
            refreshViews();
        }
    };

    public LinearLayoutListView(Context context) {
        super(context);
    }

    public LinearLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(ListAdapter adapter) {
        // Moves the observer so a replaced adapter no longer triggers rebuilds.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        refreshViews();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Inflates the given layout between every two rows.
     */
    public void setDividerView(@LayoutRes int layoutId) {
        this.dividerLayoutId = layoutId;
        refreshViews();
    }

    public void setHeaderView(@LayoutRes int layoutId) {
        // Inflated with this view as parent only for its layout params, not attached; the View
        // overload adds it.
        setHeaderView(LayoutInflater.from(getContext()).inflate(layoutId, this, false));
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        refreshViews();
    }

    public void setFooterView(@LayoutRes int layoutId) {
        setFooterView(LayoutInflater.from(getContext()).inflate(layoutId, this, false));
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        refreshViews();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        refreshViews();
    }

    private void refreshViews() {
        // Drops old dividers and row listeners too; header and footer are kept as fields and added
        // again.
        removeAllViews();
        if (headerView != null) {
            detach(headerView);
            addView(headerView);
        }
        if (adapter != null) {
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                // i > 0 puts dividers only between rows, e.g. 3 rows get 2; a layout id of 0 turns
                // them off.
                if (i > 0 && dividerLayoutId != 0) {
                    addView(LayoutInflater.from(getContext()).inflate(dividerLayoutId, this, false));
                }
                // Copied to a final local so each click handler keeps its own row index.
                final int position = i;
                final View itemView = adapter.getView(i, null, this);
                if (itemView == null) {
                    continue;
                }
                detach(itemView);
                // Rows the adapter reports disabled get no click listener; setting a listener
                // later triggers a rebuild, so rows built before it get one too.
                if (onItemClickListener != null && adapter.isEnabled(i)) {
                    itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onItemClickListener != null) {
                                onItemClickListener.onItemClick(adapter.getItem(position), itemView, position);
                            }
                        }
                    });
                }
                addView(itemView);
            }
        }
        if (footerView != null) {
            detach(footerView);
            addView(footerView);
        }
    }

    /**
     * addView throws IllegalStateException for a view that already has a parent, so the header,
     * the footer and each row are first removed from whatever parent holds them.
     */
    private static void detach(View view) {
        if (view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
    }

    public interface OnItemClickListener {
        /**
         * item is adapter.getItem(position); view is the row view that was tapped.
         */
        void onItemClick(Object item, View view, int position);
    }
}
