package com.nornerel.music.widget.marquee;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the item views a MarqueeView flips through, one per data entry. Subclasses create the
 * view for an entry; taps on an item reach the OnItemClickListener with that item's holder.
 */
public abstract class MarqueeFactory<T extends View, E> {

    protected Context mContext;
    private List<ViewHolder<T, E>> holders = new ArrayList<>();
    private OnItemClickListener<T, E> onItemClickListener;

    public MarqueeFactory(Context mContext) {
        this.mContext = mContext;
    }

    public abstract T generateMarqueeItemView(E data);

    /**
     * Replaces all items with views built from the given data, in list order.
     */
    public void resetData(List<E> datas) {
        holders.clear();
        if (datas == null) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            E data = datas.get(i);
            final ViewHolder<T, E> holder = new ViewHolder<>(generateMarqueeItemView(data), data, i);
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClickListener(holder);
                    }
                }
            });
            holders.add(holder);
        }
    }

    public List<T> getMarqueeViews() {
        List<T> views = new ArrayList<>();
        for (ViewHolder<T, E> holder : holders) {
            views.add(holder.view);
        }
        return views;
    }

    public void setOnItemClickListener(OnItemClickListener<T, E> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public static class ViewHolder<V extends View, E> {
        public V view;
        public E data;
        public int position;

        public ViewHolder(V view, E data, int position) {
            this.view = view;
            this.data = data;
            this.position = position;
        }
    }

    public interface OnItemClickListener<V extends View, E> {
        void onItemClickListener(ViewHolder<V, E> holder);
    }
}
