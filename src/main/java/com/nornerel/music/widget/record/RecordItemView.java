/*
 * List item view for Record entries that also takes IPlayController calls. getWidgetLayout returns
 * 0, and start, stop, pause and buffering all have empty bodies, so none of them changes this
 * view.
 */
package com.nornerel.music.widget.record;

import android.content.Context;
import android.util.AttributeSet;

import com.nornerel.music.data.entity.solfege.Record;
import com.nornerel.music.widget.listitem.BaseListItem;
import com.nornerel.music.widget.listitem.IPlayController;

public class RecordItemView extends BaseListItem<Record> implements IPlayController{


    public RecordItemView(Context context) {
        super(context);
    }

    public RecordItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getWidgetLayout() {
        return 0;
    }



    /**
     * Each of the four play callbacks returns at once, so play state changes leave the view
     * untouched.
     */
    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void buffering() {

    }

}
