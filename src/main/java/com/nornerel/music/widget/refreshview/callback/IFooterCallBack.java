/*
 * Callbacks a footer implements for its ready, refreshing, finished and complete states,
 * release-to-load, showing, and reporting its height.
 */
package com.nornerel.music.widget.refreshview.callback;

import com.nornerel.music.widget.refreshview.XRefreshView;

/**
 *     Foot 回调
 *  IFooterCallBack
 */
public interface IFooterCallBack {

    void onStateReady();

    void onStateRefreshing();

    void onStateFinish(boolean isHideFooter);

    void onStateComplete();

    void callWhenNotAutoLoadMore(XRefreshView xRefreshView);

    void onReleaseToLoadMore();

    void show(boolean show);

    boolean isShowing();

    int getFooterHeight();

}
