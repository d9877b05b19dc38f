/*
 * Payload for one video's page: the video itself under the "detail" key, its comments, and related
 * videos, all bound through @JSONField names. Like the other top-level responses, it extends
 * Entity.
 */
package com.nornerel.music.data.entity.live;

import com.alibaba.fastjson.annotation.JSONField;
import com.nornerel.music.data.entity.Entity;

import java.util.List;

/**
 * <pre>
 *     desc   : 视频详情
 * </pre>
 */
public class VideoDetail extends Entity {

    /**
     * 当前课程信息详情
     */
    @JSONField(name = "detail")
    private VideoInfo info;

    /**
     * 评论列表
     */
    @JSONField(name = "comments")
    private List<VideoCommentInfo> commentList;

    /**
     * 相关视频列表
     */
    @JSONField(name = "related")
    private List<VideoInfo> relateVideoList;

    public VideoInfo getInfo() {
        return info;
    }

    public void setInfo(VideoInfo info) {
        this.info = info;
    }

    public List<VideoCommentInfo> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<VideoCommentInfo> commentList) {
        this.commentList = commentList;
    }

    /**
     * Related items use the same VideoInfo type as the main detail held in info, and the list is
     * null when the "related" key is missing.
     */
    public List<VideoInfo> getRelateVideoList() {
        return relateVideoList;
    }

    public void setRelateVideoList(List<VideoInfo> relateVideoList) {
        this.relateVideoList = relateVideoList;
    }
}
