/*
 * Popup window that lists ActionMenu entries in a ListView, all held in one list that the
 * constructor, addActions and setActions edit. A tap runs from the ListView into onItemSelected,
 * which asks the OnMenuItemClickListener whether to accept the entry. Only a true answer moves
 * selectPosition and flags the chosen entry. The window closes after each tap on a non-null entry,
 * accepted or not. setItemSelected applies a selection with no tap and no listener,
 * getSelectAction reads it back, and list changes reach the rows through notifyDataSetChanged.
 */
package com.nornerel.music.widget.popup;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.nornerel.music.AppStructure;
import com.nornerel.music.R;

import java.util.ArrayList;
import java.util.List;

public class MenuListPopupWindow extends PopupWindow{

    /**列表对象*/
    private ListView mListView;
    /**上下文*/
    private Context mContext;
    /**
     * Holds the very list the caller passed in, not a copy, so addActions and setActions also
     * change the caller's list; null input gets a fresh empty ArrayList instead.
     */
    private List<ActionMenu> listActions;
    private ActionMenuAdapter actionAdapter;

    private OnMenuItemClickListener onListItemClickListener;
    /**
     * Index of the selected entry. It starts at 0 before any selection, and neither setter ever
     * stores a negative value because both return early on negative input.
     */
    private int selectPosition = 0;

    /**
     * 初始化
     * @param context 上下文
     * @param items 选项
     */
    public MenuListPopupWindow(Context context, List<ActionMenu> items) {
        super(context);
        mContext = context;
        if(items == null){
            listActions = new ArrayList<>();
        }else{
            listActions = items;
        }
        // initContainer runs only after listActions is assigned, so the adapter is built around
        // the final list object rather than null.
        initContainer();
        setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.popup_winodw_bg));
        setOutsideTouchable(true);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Width is fixed at 148 dp scaled by screen density, e.g. density 3 gives 444 px, while
        // the height wraps the list.
        setWidth((int) (148 * AppStructure.getInstance().getScreenDensity()));
    }

    /**
     * 初始化
     * @param context 上下文
     */
    public MenuListPopupWindow(Context context) {
        this(context,null);
    }
    
    /**
     * 初始化
     */
    private void initContainer() {
        mListView = new ListView(mContext);
        mListView.setLayoutParams(new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT));
        mListView.setDividerHeight(1);
        setContentView(mListView);
        actionAdapter = new ActionMenuAdapter(mContext, listActions, R.layout.popup_menu_item);
        mListView.setAdapter(actionAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemSelected(position);
            }
        });
    }


    /**
     * 添加选项
     * @param items
     */
    public void addActions(ActionMenu... items) {
        if(listActions == null){
            listActions = new ArrayList<>();
        }
        for (ActionMenu item : items) {
            listActions.add(item);
        }
        // Each new item is appended after the existing ones, then the rows are refreshed.
        notifyDataSetChanged();
    }

    /**
     * 设置选项
     * @param list
     */
    public void setActions(List<ActionMenu> list) {
        if(listActions == null){
            listActions = new ArrayList<>();
        }else{
            // Clears and refills instead of replacing listActions, so the object the adapter was
            // built with stays the same; a null list just empties the menu.
            listActions.clear();
        }
        if(list != null){
            listActions.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 刷新数据
     */
    public void notifyDataSetChanged() {
        // Guards a call made before initContainer has created the adapter.
        if(actionAdapter == null){
            return;
        }
        actionAdapter.notifyDataSetChanged();
    }

    /**
     * 选择Item
     */
    private void onItemSelected(int selPosition){

        if(selPosition < 0){
            return;
        }
        if(listActions == null){
            return;
        }
        ActionMenu action = listActions.get(selPosition);
        if(action == null){
            return;
        }

        // With no listener set, the tap counts as rejected: nothing is marked, but the window is
        // still dismissed below.
        boolean isSelected = onListItemClickListener != null ? onListItemClickListener.onMenuClick(action) : false;

        //回调
        if(isSelected){
            selectPosition = selPosition;
            //重置选中状态
            for (ActionMenu item:listActions) {
                // Marks the tapped entry and clears every other, judged by ActionMenu.equals, so
                // any entry equal to the tapped one is marked as well.
                item.setSelected(action.equals(item));
            }
            notifyDataSetChanged();
        }
        //自动关闭窗口
        dismiss();
    }

    /**
     * 设置选中的选项
     * @param selPosition
     */
    public void setItemSelected(int selPosition) {

        if(selPosition < 0){
            return;
        }
        if(listActions == null){
            return;
        }
        // Unlike a tap, this path skips the listener and leaves the window open.
        selectPosition = selPosition;

        ActionMenu action = listActions.get(selPosition);
        if(action == null){
            return;
        }

        //重置选中状态
        for (ActionMenu item:listActions) {
            item.setSelected(action.equals(item));
        }
        notifyDataSetChanged();
    }

    /**
     *
     * @return ActionMenu
     */
    public ActionMenu getSelectAction(){
        // Returns null for an empty list or when selectPosition is past the end, e.g. 3 entries
        // with position 3; otherwise the entry at that index.
        if(listActions == null || listActions.isEmpty() || listActions.size() <= selectPosition){
            return null;
        }
        return listActions.get(selectPosition);
    }

    /**
     *
     * @return 选中项的索引
     */
    public int getSelectPosition(){
        return selectPosition;
    }

    /**
     *
     * @return 返回所有选项数量
     */
    public int getSelectionCount(){
        if(listActions == null){
            return 0;
        }
        return listActions.size();
    }

    /**
     * 设置点击事件
     * @param onListItemClickListener
     */
    public void setOnListItemClickListener(OnMenuItemClickListener onListItemClickListener) {
        this.onListItemClickListener = onListItemClickListener;
    }

    /**
     * 点击事件
     */
    public static interface OnMenuItemClickListener{

        /**
         * 回调点击的选项
         * @param action
         * @return true 表明该选项已经被选中，否则忽略该选项
         */
        boolean onMenuClick(ActionMenu action);
    }
}
