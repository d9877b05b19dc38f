/*
 * Callback that reports the list position of a checked item, along with a forceAbort flag.
 */
package com.nornerel.music.widget.listitem;

public interface OnListViewItemCheckedListener {

    void onItemChecked(int position, boolean forceAbort);
}
