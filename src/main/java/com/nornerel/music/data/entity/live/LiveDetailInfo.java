/*
 * Extends LiveBaseInfo with what one live room's detail page needs: how to play it, live or
 * replay, plus its comments and related events. The "comments" and "related" keys are renamed onto
 * the list fields, while pullInfo and replayInfo bind by their own names.
 */
package com.nornerel.music.data.entity.live;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * <pre>
 *     desc   : 直播详情
 * </pre>
 */
public class LiveDetailInfo extends LiveBaseInfo {

    /**
     * 直播地址，直播房间有
     */
    private LivePullInfo pullInfo;

    /**
     * 回放地址，回放房间有
     */
    private ReplayInfo replayInfo;

    /**
     * 直播间评论
     */
    @JSONField(name = "comments")
    private List<LiveComment> commentList;

    /**
     * 相关直播
     */
    @JSONField(name = "related")
    private List<LiveEvent> relatedList;

    public LivePullInfo getPullInfo() {
        return pullInfo;
    }

    public void setPullInfo(LivePullInfo pullInfo) {
        this.pullInfo = pullInfo;
    }

    /**
     * ReplayInfo holds LivePullInfo.Resolution entries, so live and replay playback share one
     * resolution type, and a change to that class affects both.
     */
    public ReplayInfo getReplayInfo() {
        return replayInfo;
    }

    public void setReplayInfo(ReplayInfo replayInfo) {
        this.replayInfo = replayInfo;
    }

    public List<LiveComment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<LiveComment> commentList) {
        this.commentList = commentList;
    }

    public List<LiveEvent> getRelatedList() {
        return relatedList;
    }

    public void setRelatedList(List<LiveEvent> relatedList) {
        this.relatedList = relatedList;
    }
}
