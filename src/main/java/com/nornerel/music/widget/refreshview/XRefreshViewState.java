package com.nornerel.music.widget.refreshview;

/**
 *     XRefreshView状态
 *  XRefreshViewState
 */
public enum XRefreshViewState {

    //STATE_NORMAL刷新控件在正常状态
    //STATE_READY 刷新空间在准备刷新状态
    //STATE_REFRESHING刷新空间在正在刷新状态
    //STATE_COMPLETE 刷新完成的状态

    STATE_READY,
    /**
     * Reordering these constants changes their ordinal() values.
     */
    STATE_REFRESHING,
    STATE_NORMAL,
    STATE_LOADING,
    STATE_COMPLETE,
    STATE_FINISHED,
    STATE_RELEASE_TO_LOADMORE,
}
