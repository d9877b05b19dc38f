/*
 * Lets a caller report whether its content is at the top.
 */
package com.nornerel.music.widget.refreshview.listener;

public interface OnTopRefreshTime {

    boolean isTop();
}
