/*
 * Abstract list-item base that adds playback control and an integer item type to BaseListItem. The
 * type is only stored and returned here, so its meaning comes from callers and subclasses.
 */
package com.nornerel.music.widget.listitem;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 列表项主题内容视图
 */
public abstract class ItemContentView<T> extends BaseListItem<T> implements IPlayController {

    private int itemType;

    public ItemContentView(Context context) {
        super(context);
    }

    public ItemContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

}
