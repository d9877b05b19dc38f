/*
 * fastjson target for a live stream detail response. It maps the JSON keys detail, comments,
 * pullUrl, related and replays onto the detail, the comment list, the pull info, the related live
 * list and the replay video list. Any key missing from the JSON leaves its field null.
 */
package com.nornerel.music.beans;

import com.alibaba.fastjson.annotation.JSONField;
import com.nornerel.music.data.entity.live.VideoInfo;

import java.util.List;

public class LiveDetailBean {
    @JSONField(name = "detail")
    private LiveDetail detail;
    @JSONField(name = "comments")
    private List<LiveComment> commentList;
    /**
     * The pullUrl key is bound to a LivePullInfo object rather than to a plain string.
     */
    @JSONField(name = "pullUrl")
    private LivePullInfo pullInfo;
    @JSONField(name = "related")
    private List<LiveInfo> relatedList;
    @JSONField(name = "replays")
    private List<VideoInfo> replayList;

    public LiveDetail getDetail() {
        return detail;
    }

    public void setDetail(LiveDetail detail) {
        this.detail = detail;
    }

    public List<LiveComment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<LiveComment> commentList) {
        this.commentList = commentList;
    }

    public LivePullInfo getPullInfo() {
        return pullInfo;
    }

    public void setPullInfo(LivePullInfo pullInfo) {
        this.pullInfo = pullInfo;
    }

    public List<LiveInfo> getRelatedList() {
        return relatedList;
    }

    public void setRelatedList(List<LiveInfo> relatedList) {
        this.relatedList = relatedList;
    }

    public List<VideoInfo> getReplayList() {
        return replayList;
    }

    public void setReplayList(List<VideoInfo> replayList) {
        this.replayList = replayList;
    }
}
