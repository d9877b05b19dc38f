/*
 * Base for list row views: a vertical white LinearLayout that inflates the layout a subclass
 * chooses during construction, wraps itself in a view finder and keeps the currently bound item.
 * Subclasses call super.bindData or super.updateView first so that getData() sees the new item.
 */
package com.nornerel.music.widget.listitem;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.nornerel.music.base.ViewHolder;
import com.nornerel.music.base.inter.IViewHolder;

public abstract class BaseListItem<T> extends LinearLayout implements IView<T> {
    protected IViewHolder viewFinder;
    private T data;


    public BaseListItem(Context context) {
        this(context, null);
    }

    public BaseListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initWidget runs inside this constructor, before subclass field initializers, so
     * getWidgetLayout must return a constant and must not read subclass fields.
     */
    public BaseListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWidget();
    }

    protected void initWidget() {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        if (getWidgetLayout() > 0) {
            // The layout is inflated without a parent, so its params are supplied on addView; a
            // layout value of 0 or less skips inflation.
            final View rootContainer = LayoutInflater.from(getContext())
                    .inflate(getWidgetLayout(), null);
            removeAllViews();
            addView(rootContainer, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        // In the layout editor preview no view finder is created and viewFinder stays null;
        // subclasses return early on null.
        if (!isInEditMode()) {
            viewFinder = ViewHolder.create(getContext(), this);
        }
    }

    @LayoutRes
    protected abstract int getWidgetLayout();


    @Override
    public void bindData(T data) {
        this.data = data;
    }

    @Override
    public void updateView(T data) {
        this.data = data;
    }

    @Override
    public T getData() {
        return data;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
