/*
 * Top-level payload for the live home screen: four lists, each bound to a snake_case key through
 * @JSONField. The "promotion" key here is a list of LiveRecommendInfo, unlike the home
 * recommendation response, where the same key holds a single object.
 */
package com.nornerel.music.data.entity.live;

import com.alibaba.fastjson.annotation.JSONField;
import com.nornerel.music.data.entity.Entity;

import java.util.List;

/**
 * <pre>
 *     desc   : 直播首页信息
 * </pre>
 */
public class LiveHome extends Entity {

    /**
     * 推荐活动
     */
    @JSONField(name = "promotion")
    private List<LiveRecommendInfo> recommendList;

    /**
     * 热门课程
     */
    @JSONField(name = "hot_course")
    private List<CourseInfo> hotCourseList;

    /**
     * 等待的活动（未直播和回放信息）
     */
    @JSONField(name = "waiting_live")
    private List<LiveEvent> liveWaitEventList;

    /**
     * 回放活动
     */
    @JSONField(name = "replay_live")
    private List<LiveEvent> liveReplayEventList;

    /**
     * Returns the list exactly as parsed; it is null, not empty, when the payload had no
     * "promotion" key.
     */
    public List<LiveRecommendInfo> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(List<LiveRecommendInfo> recommendList) {
        this.recommendList = recommendList;
    }

    public List<CourseInfo> getHotCourseList() {
        return hotCourseList;
    }

    public void setHotCourseList(List<CourseInfo> hotCourseList) {
        this.hotCourseList = hotCourseList;
    }

    /**
     * Waiting and replay entries are both LiveEvent, so only the list they came from tells them
     * apart, not their type.
     */
    public List<LiveEvent> getLiveWaitEventList() {
        return liveWaitEventList;
    }

    public void setLiveWaitEventList(List<LiveEvent> liveWaitEventList) {
        this.liveWaitEventList = liveWaitEventList;
    }

    /**
     * Fed from the "replay_live" key; like the other lists, it is null when that key is absent.
     */
    public List<LiveEvent> getLiveReplayEventList() {
        return liveReplayEventList;
    }

    public void setLiveReplayEventList(List<LiveEvent> liveReplayEventList) {
        this.liveReplayEventList = liveReplayEventList;
    }
}
