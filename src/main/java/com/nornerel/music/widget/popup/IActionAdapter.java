/*
 * Base list adapter for popup items: it holds the item list, the row layout id and extra
 * arguments, and leaves binding to subclasses. Android calls getCount and getView; getView obtains
 * a holder through AdapterViewHolder, passing the recycled row, then hands the holder and item to
 * convert and returns the holder's row view. A null list acts as empty.
 */
package com.nornerel.music.widget.popup;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nornerel.music.base.adapter.AdapterViewHolder;
import com.nornerel.music.base.inter.IViewHolder;

import java.util.List;

/**
 * 弹窗列表适配器
 */
public abstract class IActionAdapter<T extends IAction> extends BaseAdapter {

    /** 上下文 */
    private Context mContext;
    /** 显示数据 */
    protected List<T> actionList;
    /** layout文件id */
    private @LayoutRes
    int mItemLayoutId;
    /** 扩展参数 */
    private Object[] args;

    public IActionAdapter(Context context, List<T> actionList,
            @LayoutRes int layoutId, Object... args) {
        mContext = context;
        // The list is stored by reference, not copied, so later changes made by the owner appear
        // after notifyDataSetChanged.
        this.actionList = actionList;
        this.mItemLayoutId = layoutId;
        this.args = args;
    }

    @Override
    public int getCount() {
        return actionList != null ? actionList.size() : 0;
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public T getItem(int position) {
        return actionList != null ? actionList.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final IViewHolder holder = getViewHolder(position, convertView, parent);
        T t = getItem(position);
        // A null item skips binding, leaving the row as the holder produced it.
        if (t != null) {
            convert(holder, t, position);
        }
        return holder.getConvertView();
    }

    protected IViewHolder getViewHolder(int position, View convertView,
            ViewGroup parent) {
        return AdapterViewHolder.create(mContext, convertView, parent,
                mItemLayoutId, position);
    }

    public List<T> getActionList() {
        return actionList;
    }

    public Context getContext() {
        return mContext;
    }

    public Object[] getArgs() {
        return args;
    }

    /**
     * 将数据项绑定到列表项视图
     * @param holder viewHolder
     * @param dataItem 数据项实体
     * @param position 位置
     */
    public abstract void convert(IViewHolder holder, T dataItem,
            int position);

}
