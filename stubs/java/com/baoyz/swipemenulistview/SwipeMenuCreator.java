// Stand-in for the (unpublished here) baoyz SwipeMenuListView library: only the members this app calls.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
