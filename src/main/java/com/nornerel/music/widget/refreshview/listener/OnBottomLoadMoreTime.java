/*
 * Lets a caller report whether its content is at the bottom.
 */
package com.nornerel.music.widget.refreshview.listener;

public interface OnBottomLoadMoreTime {
    boolean isBottom();
}
