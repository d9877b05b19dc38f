/*
 * Extends IResources with typed lookups by resource ID: colors, color state lists, booleans,
 * drawables, integers and int arrays, dimensions, strings and text arrays. Several lookups come in
 * pairs, one plain and one with a fallback: a default value, or for colors a second color resource
 * ID. The annotations mark which resource type each ID argument must name.
 */
package com.nornerel.music.internal;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.ArrayRes;
import android.support.annotation.BoolRes;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntegerRes;
import android.support.annotation.StringRes;

public interface ResourceBuild extends IResources {

    /**
     * 获取指定资源ID相对应的颜色值整型数据
     *
     * @param resId
     *
     * @return
     */
    @ColorInt
    int getColor(@ColorRes int resId);

    /**
     * 获取指定资源ID相对应的颜色值整型数据
     *
     * @param resId
     * @param defaultId
     *
     * @return
     */
    @ColorInt
    int getColor(@ColorRes int resId, @ColorRes int defaultId);

    /**
     * Returns the state-dependent color list for a color resource, rather than the single int that
     * getColor returns.
     */
    ColorStateList getColorStateList(@ColorRes int resId);

    boolean getBoolean(@BoolRes int resId);

    /**
     * The second argument is the fallback value for this boolean lookup.
     */
    boolean getBoolean(@BoolRes int resId, boolean defaultValue);

    Drawable getDrawable(@DrawableRes int resId);

    int getInt(@IntegerRes int resId);

    /**
     * The second argument is the fallback value; getInteger gives the same lookup as a boxed
     * Integer.
     */
    int getInt(@IntegerRes int resId, int defaultValue);

    int[] getIntArray(@ArrayRes int resId);

    /**
     * 获取指定资源ID相对应的整型数据
     *
     * @param resId
     *
     * @return
     */
    Integer getInteger(@IntegerRes int resId);

    /**
     * 获取指定资源ID相对应的整型数据,当获取异常时，返回默认值
     *
     * @param resId
     * @param defaultValue
     *
     * @return
     */
    Integer getInteger(@IntegerRes int resId, Integer defaultValue);

    /**
     * 获取指定资源ID相对应的维度值数据
     *
     * @param resId
     *
     * @return
     */
    float getDimension(@DimenRes int resId);

    /**
     * Integer pixel form of a dimension resource, alongside the float from getDimension and the
     * int from getDimensionPixelSize.
     */
    int getDimensionPixelOffset(@DimenRes int resId);

    int getDimensionPixelSize(@DimenRes int resId);

    /**
     * 获取指定资源ID相对应的文本数据
     *
     * @param resId
     *
     * @return
     */
    String getString(@StringRes int resId);

    /**
     * 获取指定资源ID相对应的文本数据
     *
     * @param resId
     * @param value
     *
     * @return
     */
    String getString(@StringRes int resId, Object... value);

    /**
     * 获取指定资源ID相对应的文本数据
     *
     * @param resId
     *
     * @return
     */
    CharSequence getText(@StringRes int resId);

    /**
     * Returns plain strings, while getTextArray keeps each entry as a CharSequence.
     */
    String[] getArrayString(@ArrayRes int resId);

    /**
     * 获取指定资源ID相对应的文本数据数组
     *
     * @param resId
     *
     * @return
     */
    CharSequence[] getTextArray(@ArrayRes int resId);
}
