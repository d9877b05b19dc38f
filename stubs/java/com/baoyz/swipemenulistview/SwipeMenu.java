// Stand-in for the (unpublished here) baoyz SwipeMenuListView library: the buttons of one row's menu.
package com.baoyz.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    private final Context context;
    private final List<SwipeMenuItem> items = new ArrayList<>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    Context getContext() {
        return context;
    }

    List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
