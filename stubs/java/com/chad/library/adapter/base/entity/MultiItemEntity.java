// Stand-in for the (not served for the support library) BaseRecyclerViewAdapterHelper 2.x:
// only the members this app calls.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    int getItemType();
}
