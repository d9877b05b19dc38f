/*
 * Shows a list of Action items in a popup and tracks which one is selected. The window's content
 * is a ListView fed by an ActionAdapter that shares this class's item list, so the add and set
 * methods mutate that one list and then refresh the adapter. A tap runs onItemSelected, which
 * marks one item selected, refreshes, dismisses the popup and then reports the item to the
 * listener. setItemSelected does the same marking without dismissing or calling back.
 */
package com.nornerel.music.widget.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.nornerel.music.AppStructure;
import com.nornerel.music.R;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * 列表弹窗
 */
public class ListPopupWindow extends PopupWindow {

    private Context mContext;
    /** 适配器 */
    private ActionAdapter actionAdapter;
    /** 设置数据 */
    private List<Action> listActions;
    /* 列表控件 */
    private ListView mListView;
    /* 选择回掉 */
    private OnListItemClickListener onListItemClickListener;
    /**排序的索引位置 */
    private int selectPosition = 0;

    public ListPopupWindow(Context context) {
        this(context, null);
    }

    public ListPopupWindow(Context context, List<Action> listActions) {
        super(context);

        mContext = context;
        // A null list is replaced by an empty one before initContainer runs, since the adapter
        // captures whichever list is stored here.
        if (listActions == null) {
            this.listActions = new ArrayList<Action>();
        } else {
            this.listActions = listActions;
        }

        // 初始化内容器
        initContainer();

        /* 设置弹窗宽高*/
        this.setBackgroundDrawable(mContext.getResources().getDrawable(
                R.mipmap.popup_winodw_bg));
        this.setOutsideTouchable(true);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // Width is 148 scaled by the screen density, for example 296 pixels at density 2.0.
        this.setWidth((int) (148 * AppStructure.getInstance()
                .getScreenDensity()));
    }

    private void initContainer() {

        /* 列表内容*/
        mListView = new ListView(mContext);
        // 设置关联视图
        LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mListView.setLayoutParams(params);
        mListView.setDividerHeight(1);
        this.setContentView(mListView);
        /* 数据适配器 */
        actionAdapter = new ActionAdapter(mContext, listActions,
                R.layout.popup_sort_item);
        mListView.setAdapter(actionAdapter);
        // OnItemClick监听器
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                onItemSelected(arg2);
            }
        });
    }

    /**
     * 添加一个或多个数据项
     * @param actions 数据项 Action(或其子类)
     */
    public void addActions(Action... actions) {
        if (listActions == null) {
            listActions = new ArrayList<Action>();
        }
        // Items are appended in argument order; with no arguments, only the refresh happens.
        for (Action tmp : actions) {
            listActions.add(tmp);
        }
        notifyDataSetChanged();
    }

    /**
     * 替换全部数据项
     */
    public void setActions(List<Action> listActions) {
        if (this.listActions == null) {
            this.listActions = new ArrayList<Action>();
        } else {
            // Clearing and refilling the existing list, instead of reassigning it, keeps the
            // adapter pointing at the same list; a null argument leaves it empty.
            this.listActions.clear();
        }
        if (listActions != null) {
            this.listActions.addAll(listActions);
        }
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        if (actionAdapter == null) {
            return;
        }
        actionAdapter.notifyDataSetChanged();
    }

    private void onItemSelected(int position) {
        if (position < 0) {
            return;
        }
        if (this.listActions == null) {
            return;
        }
        // selectPosition is updated before the null check, so it changes even when the tapped item
        // is null.
        selectPosition = position;
        Action action = listActions.get(position);
        if (action == null) {
            return;
        }
        for (ListIterator<Action> iterator = this.listActions.listIterator(); iterator
                .hasNext();) {
            Action tmp = iterator.next();
            // Each item is marked by equality with the tapped one, so equal duplicates are all
            // marked; for example, tapping index 1 of three distinct items leaves only item 1
            // selected.
            tmp.setSelected(action.equals(tmp));
        }
        notifyDataSetChanged();
        // 点击后关闭
        dismiss();
        // 回调
        if (onListItemClickListener != null) {
            onListItemClickListener.onClick(action);
        }
    }

    /**
     * Marks the item at position as selected and refreshes the list, the same as a tap but without
     * dismissing the popup or calling the listener.
     */
    public void setItemSelected(int position) {
        if (position < 0) {
            return;
        }
        if (this.listActions == null) {
            return;
        }
        selectPosition = position;
        Action action = listActions.get(position);
        if (action == null) {
            return;
        }
        for (ListIterator<Action> iterator = this.listActions.listIterator(); iterator
                .hasNext();) {
            Action tmp = iterator.next();
            tmp.setSelected(action.equals(tmp));
        }
        notifyDataSetChanged();
    }

    /**
     * 获取当前选择的索引位置
     */
    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * Returns the number of items, or 0 when the list is null, not how many are selected.
     */
    public int getSelectionCount() {
        return this.listActions == null ? 0 : listActions.size();
    }

    public void setOnListItemClickListener(
            OnListItemClickListener onListItemClickListener) {
        this.onListItemClickListener = onListItemClickListener;
    }

}
