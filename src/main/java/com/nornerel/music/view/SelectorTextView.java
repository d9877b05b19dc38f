/*
 * TextView whose background and text color change with view state. DrawableStateSelector builds
 * the background from drawables, colors or color resources, and ColorStateSelector builds the text
 * color. XML attributes supply default and pressed colors, corner radius, border width and a
 * border flag. The attribute-reading constructors apply a selector only when both colors of a pair
 * are set. The public setters can be called at runtime and replace the current background or text
 * color.
 */
package com.nornerel.music.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nornerel.music.R;
import com.nornerel.music.util.ColorUtils;

/**
 * TextView selector
 */
public class SelectorTextView extends TextView {
    private static String LOG_TAG = "SelectorButton:";
    // border width
    private float borderWidth = 3;
    private float radius;
    private int statePressedTextColor;
    private int stateDefaultTextColor;
    private int statePressedBackground;
    private int stateDefaultBackground;
    private boolean isBorder;

    private static final boolean DEBUG = false;

    /**
     * This constructor reads no XML attributes, so no selector is applied until a setter is
     * called.
     */
    public SelectorTextView(Context context) {
        super(context);
    }

    public SelectorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyAttributeSet(context, attrs);
        initializeStyle();
    }

    public SelectorTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applyAttributeSet(context, attrs);
        initializeStyle();
    }

    private void applyAttributeSet(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.SelectorView);
        // A missing color reads as 0, which initializeStyle treats as unset, so fully transparent
        // black cannot be used as a selector color from XML.
        stateDefaultBackground = typedArray.getColor(R.styleable.SelectorView_selectorView_stateDefaultBackground, 0);
        statePressedBackground = typedArray.getColor(R.styleable.SelectorView_selectorView_statePressedBackground, 0);
        stateDefaultTextColor = typedArray.getColor(R.styleable.SelectorView_selectorView_stateDefaultTextColor, 0);
        statePressedTextColor = typedArray.getColor(R.styleable.SelectorView_selectorView_statePressedTextColor, 0);
        radius = typedArray.getFloat(R.styleable.SelectorView_selectorView_radius, 0);
        // Keeps the initial 3 when the attribute is absent.
        borderWidth = typedArray.getFloat(R.styleable.SelectorView_selectorView_borderWidth, borderWidth);
        isBorder = typedArray.getBoolean(R.styleable.SelectorView_selectorView_isBorder, false);
        typedArray.recycle();
    }

    private void initializeStyle() {
        // A selector is built only when both colors of a pair are non-zero; the default color is
        // passed first and the pressed color second.
        if(stateDefaultBackground != 0 && statePressedBackground != 0){
            setBackgroundSelector(radius,isBorder,stateDefaultBackground,statePressedBackground);
        }
        if(stateDefaultTextColor != 0 && statePressedTextColor != 0){
            setTextColorSelector(stateDefaultTextColor,statePressedTextColor);
        }
    }

    public void setBackgroundSelector(Drawable... drawables) {
        // setBackground exists from API 16; older devices get the same selector through
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            super.setBackground(new DrawableStateSelector(getContext(), drawables));
        } else {
            super.setBackgroundDrawable(new DrawableStateSelector(getContext(), drawables));
        }
    }

    public void setBackgroundSelectorDrawable(@DrawableRes int... ids) {
        // Resolves each resource id in turn, so the drawables keep the order of the ids.
        Drawable[] drawables = new Drawable[ids.length];
        for (int i = 0; i < ids.length; i++) {
            drawables[i] = getResources().getDrawable(ids[i]);
        }

        setBackgroundSelector(drawables);
    }

    public void setBackgroundSelector(float cornerRadius, @ColorInt int... colors) {
        setBackgroundSelector(cornerRadius,false,colors);
    }

    /**
     * One GradientDrawableWrapper per color with the given corner radius: with isBorder only a
     * stroke in that color is set, otherwise a solid fill.
     */
    public void setBackgroundSelector(float cornerRadius, boolean isBorder,@ColorInt int... colors) {
        Drawable[] drawables = new Drawable[colors.length];
        for (int i = 0; i < colors.length; i++) {
            GradientDrawableWrapper gradientDrawable = new GradientDrawableWrapper();
            gradientDrawable.setCornerRadius(cornerRadius);
            if(isBorder){
                // The cast truncates, so a border width of 2.7 becomes a 2 px stroke.
                gradientDrawable.setStroke((int)borderWidth,colors[i]);
            }else{
                gradientDrawable.setColor(colors[i]);
            }
            drawables[i] = gradientDrawable;
        }

        setBackgroundSelector(drawables);
    }

    public void setBackgroundSelectorRes(float cornerRadius, @ColorRes int... colorRes) {
        setBackgroundSelectorRes(cornerRadius,false,colorRes);
    }

    public void setBackgroundSelectorRes(float cornerRadius, boolean isBorder,@ColorRes int... colorRes) {
        // Converts the resource ids to color ints with ColorUtils, then follows the int path.
        setBackgroundSelector(cornerRadius,isBorder, ColorUtils.resColorToIntColor(getResources(), colorRes));
    }

    @Override
    public void setTextColor(int colors) {
        super.setTextColor(colors);
    }

    public void setTextColorRes(@ColorRes int colorRes) {
        setTextColor(getResources().getColor(colorRes));
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
    }

    public void setTextColorSelector(@ColorInt int... colors) {
        // The colors go in order to ColorStateSelector, whose ColorStateList is applied through
        // the ColorStateList overload.
        ColorStateList colorStateList = new ColorStateSelector(colors).getColorStateList();

        setTextColor(colorStateList);
    }

    public void setTextColorSelectorRes(@ColorRes int... colorRes) {
        ColorStateList colorStateList =
                new ColorStateSelector(ColorUtils.resColorToIntColor(getResources(), colorRes)).getColorStateList();

        setTextColor(colorStateList);
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
    }
}
