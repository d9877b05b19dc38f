/*
 * Wraps a subclass's item list with an optional header view at position 0 and an optional footer
 * view at the last position, and maps between adapter positions and item positions. getItemCount
 * adds one slot for each extra view that is set. getItemViewType and onCreateViewHolder route
 * those slots to reserved negative view types and plain holders around the given views.
 * onBindViewHolder skips them and passes every other slot to the subclass with the header offset
 * removed. Setting either view triggers a full data-set refresh.
 */
package com.nornerel.music.widget.refreshview.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView adapter with an optional header view before the items and an optional footer view
 * after them. Subclasses supply the item count, holders and binding; positions given to them are
 * item positions (the header is not counted).
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Negative so they stay apart from subclass types from getAdapterItemViewType, which default
     * to 0. A subclass that returned -1 or -2 would get the header or footer holder.
     */
    private static final int VIEW_TYPE_HEADER = -1;
    private static final int VIEW_TYPE_FOOTER = -2;

    private View headerView;
    private View footerView;

    public abstract int getAdapterItemCount();

    public abstract VH getViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(VH holder, int position, boolean isItem);

    public int getAdapterItemViewType(int position) {
        return 0;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    public void setCustomLoadMoreView(View footerView) {
        this.footerView = footerView;
        notifyDataSetChanged();
    }

    public boolean isHeader(int position) {
        // Takes an adapter position, not an item position.
        return headerView != null && position == 0;
    }

    public boolean isFooter(int position) {
        // With 3 items and both views, getItemCount is 5 and the footer sits at position 4.
        return footerView != null && position == getItemCount() - 1;
    }

    private int getStart() {
        return headerView != null ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // Example: 3 items with a header and no footer give 4, with the header at 0 and the items
        // at 1 to 3.
        return getAdapterItemCount() + getStart() + (footerView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return VIEW_TYPE_HEADER;
        }
        if (isFooter(position)) {
            return VIEW_TYPE_FOOTER;
        }
        // The start offset is subtracted, so with a header, adapter position 1 becomes item
        // position 0.
        return getAdapterItemViewType(position - getStart());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            // The same View instance is handed out each time, so detach first removes it from any
            // former parent, since a view can have only one parent.
            return new SimpleViewHolder(detach(headerView));
        }
        if (viewType == VIEW_TYPE_FOOTER) {
            return new SimpleViewHolder(detach(footerView));
        }
        return getViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeader(position) || isFooter(position)) {
            return;
        }
        // The header and footer returned earlier, so isItem is always true on this path.
        onBindViewHolder((VH) holder, position - getStart(), true);
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    private static class SimpleViewHolder extends RecyclerView.ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
