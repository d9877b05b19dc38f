package com.nornerel.music.base.inter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.text.TextWatcher;
import android.view.View;

/**
 * 万能适配
 */
public interface IViewHolder {
    /**
     * View
     */
    int VISIBLE = View.VISIBLE;

    /**
     * Invisible
     */
    int INVISIBLE = View.INVISIBLE;

    /**
     * Gone
     */
    int GONE = View.GONE;

    /**
     * Will return the convertView used by the holder.
     */
    View getConvertView();

    /**
     * Retrieves the view with the given viewId inside the itemView
     * (If the current holder is a ViewGroup for instance.
     *
     * @param viewId The viewId to look for in the holder.
     * @param <T>
     * @return The view found or null if no view has this id.
     */
    <T extends View> T getView(final int viewId);

    /**
     * 显示imageview 展示的位置 方式
     *
     * @param viewId
     * @param displayRegion 显示区域（参照图片当【缩放】来进行【垂直】与【水平】 的区间 ） 区间（百分比保留两位小数 【0：100】）
     * @param offsetTop     允许偏移距离为 显示区域的 offsetTop
     * @param offestBottom  允许偏移距离为 显示区域的 offestBottom
     * @param <T>
     * @return
     */
    <T extends View> T getView(final int viewId, float displayRegion, float offsetTop, float offestBottom);

    /**
     * Get the text of a TextView.
     */
    CharSequence getText(@IdRes int viewId);

    /**
     * Get the visibility of the view.
     * VISIBLE：0
     * INVISIBLE：4
     * GONE：8
     */
    int getVisibility(@IdRes int viewId);


    /**
     * Set the visibility of the view.
     * VISIBLE：0
     * INVISIBLE：4
     * GONE：8
     *
     * @param viewId
     * @param value
     */
    IViewHolder setVisibility(@IdRes int viewId, int value);

    /**
     * Set a view visibility to VISIBLE (true) or GONE (false).
     *
     * @param viewId
     * @param visible
     */
    IViewHolder setVisibility(final int viewId, boolean visible);

    /**
     * Set some text to a TextView.
     *
     * @param viewId The view id.
     * @param value  The text to put in the text view.
     */
    IViewHolder setText(@IdRes int viewId, CharSequence value);


    /**
     * Set some text to a TextView.
     *
     * @param viewId The view id.
     * @param resId  The text to put in the text view.
     */
    IViewHolder setText(@IdRes int viewId, @StringRes int resId);

    /**
     * Setters return IViewHolder so calls can be chained, e.g. setText(...).setVisibility(...).
     */
    IViewHolder setImageResource(@IdRes int viewId, @DrawableRes int imageResId);


    /**
     * The watcher is added to the view found by viewId.
     */
    IViewHolder addTextChangedListener(final int viewId, final TextWatcher textWatcher);

    /**
     * Set the enabled state of this view.
     *
     * @param viewId
     * @param value
     */
    IViewHolder setEnabled(@IdRes int viewId, boolean value);


    /**
     * Set the textColor of this view
     *
     * @param viewId
     * @param textColor
     */
    IViewHolder setTextColor(int viewId, @ColorInt int textColor);


    /**
     * Set the textColor of this view
     *
     * @param viewId
     * @param textColorRes
     */
    IViewHolder setTextColorRes(int viewId, @ColorRes int textColorRes);

    /**
     * Set the checkbox checked status of this view
     *
     * @param viewId
     * @param checked
     * @return
     */
    IViewHolder setCheckBox(@IdRes int viewId, boolean checked);

    /**
     * Add an action to set the backgorund of a view.
     *
     * @param viewId     The view id.
     * @param resourceId The image resource id.
     */
    IViewHolder setBackgroundResource(@IdRes final int viewId, @DrawableRes final int resourceId);

    /**
     * Click listener for the view found by viewId.
     */
    IViewHolder setOnClickListener(int viewId, View.OnClickListener listener);

    /**
     * Overload that also takes a tag object along with the listener.
     */
    IViewHolder setOnClickListener(int viewId, Object tag, View.OnClickListener listener);

    /**
     * Touch listener for the view found by viewId.
     */
    IViewHolder setOnTouchListener(int viewId, View.OnTouchListener listener);

    //设置hint文本
    IViewHolder setHint(@IdRes int viewId, CharSequence hint);

    //设置hint资源id(R.string.xx)
    IViewHolder setHint(@IdRes int viewId, @StringRes int hint_id);

    //获取字符串
    String getString(@StringRes int resId);

    //获取颜色
    int getColor(@ColorRes int resId);

    /**
     * 根据uri加载本地文件
     *
     * @param viewId
     * @param uri
     * @param res
     * @return
     */
    IViewHolder display(Context context, int viewId, Uri uri, @DrawableRes int res);

    /**
     * String-url counterpart of the Uri overload. res is a drawable resource id.
     */
    IViewHolder display(Context context, int viewId, String url, @DrawableRes int res);

    IViewHolder displayList(Context context, int viewId, String url, @DrawableRes int res);

    /**
     * Takes x and y in the same order as the x/y overload of display. Keep both call orders
     * consistent.
     */
    IViewHolder displaySize(Context context, int viewId, String url, int x, int y, @DrawableRes int res);

    IViewHolder displayDetail(Context context, int viewId, String url, @DrawableRes int res);

    IViewHolder displayOrigin(Context context, int viewId, String url, @DrawableRes int res);

    /**
     * This is the only display variant without a drawable resource argument.
     */
    IViewHolder displayLogo(Context context, int viewId, String url);

    /**
     * rounded is a plain int, and the signature states no unit.
     */
    IViewHolder displayRoundLogo(Context context, int viewId, String url, @DrawableRes int res, int rounded);


    /**
     * Same parameter list as displaySize, under the display name.
     */
    IViewHolder display(Context context, int viewId, String url, int x, int y, @DrawableRes int res);


    /**
     * Also returns the holder, like the setters.
     */
    IViewHolder recycle();

}
