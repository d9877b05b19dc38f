/*
 * Backs a ListView or GridView with a List<T>. getView obtains an AdapterViewHolder for the
 * position, fetches the item, and hands both to the subclass's convert() for binding. Each mutator
 * changes the list and then calls notifyDataSetChanged() so the attached view refreshes. The class
 * also handles fragment navigation by building an Intent through ReuseActivityHelper. Its resource
 * lookups all resolve through mContext's Resources, and some fall back to a default when a
 * resource is missing.
 */
package com.nornerel.music.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ArrayRes;
import android.support.annotation.BoolRes;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntegerRes;
import android.support.annotation.StringRes;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.ReuseActivityHelper;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.base.inter.FragmentJumpHandler;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.internal.ResourceBuild;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * General Adapter for ListView and GridView, binding each item
 * view through {@link #convert(IViewHolder, Object, int)}.
 */
public abstract class QuickAdapter<T> extends BaseAdapter implements FragmentJumpHandler, ResourceBuild {

    protected Context mContext;
    /**
     * Never null after construction, because a null list passed to the constructor is replaced by
     * an empty ArrayList.
     */
    protected List<T> mData;
    /**
     * Extra constructor arguments, read back by index through getArguments().
     */
    protected Object[] args;
    /**
     * Stays 0 when the constructor is given layout 0.
     */
    protected int mItemLayoutId;

    /**
     * @return whether item views are reused, default is yes, you can override this
     * method
     */
    protected boolean reUseable() {
        return true;
    }

    public QuickAdapter(Context context, int layout, Object... args) {
        this(context, null, layout, args);
    }

    public QuickAdapter(Context context, List<T> data, int layout, Object... args) {
        this.mContext = context;
        this.mData = data == null ? new ArrayList<T>() : data;
        this.args = args;
        if (layout != 0) {
            this.mItemLayoutId = layout;
        }
    }

    /**
     * Unchecked cast to whatever type the caller assigns to. An index at or past the end, or no
     * args at all, returns null.
     */
    public <ARGS> ARGS getArguments(int index) {
        if (args != null && args.length > index) {
            return (ARGS) args[index];
        }
        return null;
    }

    public List<T> getData() {
        return this.mData;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only positions inside the list count as enabled. getFirstItem and getLastItem use this
        // as their bounds check, so on an empty list both return null (positions 0 and -1 both
        // fail).
        if (position >= 0 && position < mData.size()){
            return true;
        }
        return false;
    }

    /**
     * notify data , add the single data item
     */
    public void add(T newData) {
        mData.add(newData);
        notifyDataSetChanged();
    }

    public void add(int position, T newData) {
        mData.add(position, newData);
        notifyDataSetChanged();
    }

    /**
     * notify data , add a list of data
     */
    public void addAll(List<T> newData) {
        mData.addAll(newData);
        notifyDataSetChanged();
    }

    public void addAll(int position, List<T> newData) {
        mData.addAll(position, newData);
        notifyDataSetChanged();
    }

    /**
     * Looks up the first equal element with indexOf; when none exists, the index is -1 and
     * set(int, T) receives that value.
     */
    public void set(T oldData, T newData) {
        set(mData.indexOf(oldData), newData);
    }

    public void set(int index, T data) {
        mData.set(index, data);
        notifyDataSetChanged();
    }

    public void remove(T data) {
        mData.remove(data);
        notifyDataSetChanged();
    }

    public void remove(int index) {
        mData.remove(index);
        notifyDataSetChanged();
    }

    public void replaceAll(List<T> newData) {
        // Clears and then refills, sending one notification for the whole swap.
        mData.clear();
        mData.addAll(newData);
        notifyDataSetChanged();
    }

    /**
     * check the data item whether in the list
     */
    public boolean contains(T item) {
        return mData.contains(item);
    }

    /**
     * clean adapter data
     */
    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * get adapter data size
     *
     * @return 当前List的大小
     */
    public int size() {
        return mData.size();
    }

    public T getLastItem(){
        // For three items the position is 2; for an empty list it is -1, which isEnabled rejects.
        final int position = mData.size() - 1;
        if(isEnabled(position)){
            return getItem(position);
        }
        return null;
    }

    public T getFirstItem(){
        if(isEnabled(0)){
            return getItem(0);
        }
        return null;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        // Treats a null list as empty.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IViewHolder holder = getViewHolder(position, convertView, parent);
        T item = getItem(position);
        // A null item skips convert(), leaving the recycled view as it was, but the view is still
        // returned.
        if (item != null) {
            convert(holder, item, position);
        }
        return holder.getConvertView();
    }

    /**
     * quick access ViewHolder ,this is the view holder to use.
     */
    protected IViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
        // reUseable() true passes reuse tag -1, so any convertView's stored holder is reused.
        // false passes 1, so only a convertView carrying reuse tag 1 yields its stored holder.
        return AdapterViewHolder.create(this.mContext, convertView, parent, mItemLayoutId, position, reUseable() ? -1 : 1);
    }

    /**
     * the method to run item to convert view
     */
    public abstract void convert(IViewHolder holder, T data, int position);

    /**
     * 获取颜色
     */
    @Override
    public int getColor(int colorId) {
        return mContext.getResources().getColor(colorId);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
    }

    public Context getContext() {
        return mContext;
    }

    public void startActivity(Intent intent) {
        mContext.startActivity(intent);
    }

    @Override
    public void jumpFragment(FragmentParameter frgParam) {
        // ReuseActivityHelper builds the Intent from the fragment parameter; nothing is started
        // when it yields null.
        Intent intent = ReuseActivityHelper.builder(mContext).setFragmentParameter(frgParam).build();
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void jumpFragment(Class<? extends AbsFragment> frgCls) {
        // Without a request code, the fixed value -9991 is passed on.
        jumpFragment(-9991, frgCls);
    }

    @Override
    public void jumpFragment(Class<? extends AbsFragment> frgCls, Bundle bundle) {
        jumpFragment(-9991, frgCls, bundle);
    }

    @Override
    public void jumpFragment(int requestCode, Class<? extends AbsFragment> frgCls) {
        jumpFragment(requestCode, frgCls, null);
    }

    @Override
    public void jumpFragment(int requestCode, Class<? extends AbsFragment> frgCls, Bundle bundle) {
        FragmentParameter frgParam = new FragmentParameter(frgCls, bundle);
        frgParam.setRequestCode(requestCode);
        jumpFragment(frgParam);
    }

    @Override
    public int getColor(@ColorRes int defColorId, @ColorRes int id) {
        // Tries defColorId first and reads id only on Resources.NotFoundException, so id acts as
        // the fallback.
        int color;
        try {
            color = getResources().getColor(defColorId);
        } catch (Resources.NotFoundException e) {
            color = getResources().getColor(id);
        }
        return color;
    }


    @Override
    public String getString(@StringRes int resId) {
        return getResources().getString(resId);
    }

    @Override
    public String[] getArrayString(@ArrayRes int arrrayResId) {
        return getResources().getStringArray(arrrayResId);
    }

    @Override
    public CharSequence getText(@StringRes int resId) {
        return getResources().getText(resId);
    }

    @Override
    public boolean getBoolean(@BoolRes int resId) {
        return getResources().getBoolean(resId);
    }

    @Override
    public boolean getBoolean(@BoolRes int resId, boolean defValue) {
        boolean rtn;
        // A missing resource returns defValue instead of throwing.
        try {
            rtn = getBoolean(resId);
        } catch (Resources.NotFoundException e) {
            rtn = defValue;
        }

        return rtn;
    }

    @Override
    public int getInt(@IntegerRes int resId) {
        // Delegates to getInteger and unboxes the Integer.
        return getInteger(resId);
    }

    @Override
    public int getInt(@IntegerRes int resId, int defValue) {
        return getInteger(resId, defValue);
    }

    @Override
    public Integer getInteger(@IntegerRes int resId){
        return getResources().getInteger(resId);
    }

    @Override
    public Integer getInteger(@IntegerRes int resId, Integer defValue) {
        Integer rtn;
        try {
            rtn = getInteger(resId);
        } catch (Resources.NotFoundException e) {
            rtn = defValue;
        }
        return rtn;
    }

    @Override
    public ColorStateList getColorStateList(@ColorRes int resId) {
        return getResources().getColorStateList(resId);
    }

    @Override
    public float getDimension(@DimenRes int resId) {
        return getResources().getDimension(resId);
    }

    @Override
    public int getDimensionPixelOffset(@DimenRes int resId) {
        return getResources().getDimensionPixelOffset(resId);
    }

    @Override
    public int getDimensionPixelSize(@DimenRes int resId) {
        return getResources().getDimensionPixelSize(resId);
    }

    @Override
    public Drawable getDrawable(@DrawableRes int resId) {
        return getResources().getDrawable(resId);
    }

    @Override
    public CharSequence[] getTextArray(@ArrayRes int arrReId) {
        return getResources().getTextArray(arrReId);
    }

    @Override
    public String getString(@StringRes int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    @Override
    public int[] getIntArray(@ArrayRes int arrReId) {
        return getResources().getIntArray(arrReId);
    }

    @Override
    public Resources getResources() {
        return this.mContext.getResources();
    }

    @Override
    public boolean equals(Object o) {
        boolean rtn = false;

        // Two adapters are equal when they share the same data list instance, not merely equal
        // contents; otherwise Object identity decides.
        if (o != null && (o instanceof QuickAdapter)) {
            QuickAdapter adapter = (QuickAdapter) o;
            if (mData == adapter.mData) {
                rtn = true;
            }
        }

        if (!rtn) {
            rtn = super.equals(o);
        }

        return rtn;
    }

    public CharSequence getStringForHtml(@StringRes int resId, Object... formatArgs) {
        // Formats the string resource with formatArgs before Html.fromHtml parses it as markup.
        return Html.fromHtml(getString(resId, formatArgs));
    }

    public CharSequence getStringfromHtml(String str) {
        return Html.fromHtml(str);
    }

    public String getColorStr(@ColorRes int resId) {
        // %08x gives the color as eight hex digits in AARRGGBB order, and substring(2) drops the
        // alpha pair. For example, 0xFF336699 becomes ff336699, then 336699, and is returned as
        // #336699.
        String tempStr = String.format("%08x", getColor(resId)).substring(2);
        return String.format("%s%s", "#", tempStr);
    }

    public String getDrawableStr(@DrawableRes int drawableId) {
        return "drawable://" + drawableId;
    }

}
