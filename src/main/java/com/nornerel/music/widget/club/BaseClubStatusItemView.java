/*
 * An abstract base for club status list items, typed to a BaseClubStatusItem subtype. It keeps the
 * inherited setup and then makes the item background transparent.
 */
package com.nornerel.music.widget.club;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.nornerel.music.data.entity.club.BaseClubStatusItem;
import com.nornerel.music.widget.listitem.BaseListItem;

public abstract class BaseClubStatusItemView<T extends BaseClubStatusItem> extends BaseListItem<T> {
    public BaseClubStatusItemView(Context context) {
        super(context);
    }

    public BaseClubStatusItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseClubStatusItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initWidget() {
        super.initWidget();

        // This runs after super.initWidget, so it replaces any background that the inherited setup
        // applied.
        setBackgroundColor(Color.TRANSPARENT);
    }
}
