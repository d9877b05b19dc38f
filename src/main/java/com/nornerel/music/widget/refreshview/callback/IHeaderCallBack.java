/*
 * Callbacks a header implements for its states, showing and hiding, its height, drag movement and
 * last refresh time.
 */
package com.nornerel.music.widget.refreshview.callback;

/**
 *     Header 回调
 *  IHeaderCallBack
 */
public interface IHeaderCallBack {

    void onStateReady();

    void onStateRefreshing();

    void onStateFinish(boolean hideHeader);

    void onStateNormal();

    void show();

    void hide();

    int getHeaderHeight();

    void onHeaderMove(double headerMovePercent, int offsetY, int deltaY);

    void setRefreshTime(long time);
}
