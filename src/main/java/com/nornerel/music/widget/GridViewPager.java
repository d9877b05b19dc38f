/*
 * Wraps whichever ListAdapter is set in one private PagerAdapter that the ViewPager keeps; page
 * count and page views are computed on demand from the list adapter. A DataSetObserver on the list
 * adapter forwards its changes, and since getItemPosition returns POSITION_NONE, each change
 * destroys and rebuilds every live page. setAdapter moves the observer so only the current list
 * adapter is observed.
 */
package com.nornerel.music.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * ViewPager that shows a ListAdapter as pages of one row with getColumnNumber() equal-width cells.
 * Page p holds items p * columns .. p * columns + columns - 1; a short last page keeps empty
 * cells. Callers that want endless paging pad the list with copies themselves.
 */
public class GridViewPager extends ViewPager {

    private static final int DEFAULT_COLUMN_NUMBER = 2;

    private int columnNumber = DEFAULT_COLUMN_NUMBER;
    private ListAdapter listAdapter;
    private final GridPagerAdapter pagerAdapter = new GridPagerAdapter();

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            pagerAdapter.notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            pagerAdapter.notifyDataSetChanged();
        }
    };

    public GridViewPager(Context context) {
        super(context);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getColumnNumber() {
        return columnNumber;
    }

    /**
     * Shows the adapter's items as grid pages; setting the same adapter again rebuilds the pages.
     */
    public void setAdapter(ListAdapter adapter) {
        // Unregisters only on a real change, so setting the same adapter again keeps its observer.
        if (listAdapter != null && listAdapter != adapter) {
            listAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        // Registers only a new adapter, never the same observer twice on one adapter.
        if (adapter != null && adapter != listAdapter) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        listAdapter = adapter;
        // The inner adapter is handed to the ViewPager once; afterwards only its pages are
        // rebuilt.
        if (getAdapter() != pagerAdapter) {
            super.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds every page from the adapter's current items.
     */
    public void notifyDataSetChanged() {
        pagerAdapter.notifyDataSetChanged();
    }

    private class GridPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            if (listAdapter == null) {
                return 0;
            }
            // Ceiling division: 5 items in 2 columns give (5 + 1) / 2 = 3 pages; no items give 0.
            return (listAdapter.getCount() + columnNumber - 1) / columnNumber;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt after every data change.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LinearLayout page = new LinearLayout(container.getContext());
            page.setOrientation(LinearLayout.HORIZONTAL);
            for (int column = 0; column < columnNumber; column++) {
                // With 2 columns, page 2 holds items 4 and 5.
                int index = position * columnNumber + column;
                // Width 0 with weight 1 splits the row evenly between the cells.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1f);
                View cell;
                if (listAdapter != null && index < listAdapter.getCount()) {
                    // No convertView is passed, so every rebuild gets fresh views from the
                    // adapter.
                    cell = listAdapter.getView(index, null, page);
                } else {
                    // An empty filler keeps the real cells at their normal width on a short last
                    // page.
                    cell = new View(container.getContext());
                }
                page.addView(cell, params);
            }
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the page view returned by instantiateItem, which isViewFromObject also
            // relies on.
            container.removeView((View) object);
        }
    }
}
