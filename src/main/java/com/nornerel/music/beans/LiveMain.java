/*
 * Wraps the old live home page in two lists: banner items and live events. Each banner item points
 * at either a LiveInfo or a VideoInfo, chosen by its type code, so readers switch on type before
 * using either reference.
 */
package com.nornerel.music.beans;

import com.nornerel.music.data.entity.live.VideoInfo;

import java.util.List;

/**
 * The old live home page: banner items and the live list.
 */
public class LiveMain {

    /**
     * Banner entries in server order; this is null rather than empty if the key is missing.
     */
    private List<Recommend> recommendList;
    private List<LiveInfo> liveInfoList;

    public List<Recommend> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(List<Recommend> recommendList) {
        this.recommendList = recommendList;
    }

    public List<LiveInfo> getLiveInfoList() {
        return liveInfoList;
    }

    public void setLiveInfoList(List<LiveInfo> liveInfoList) {
        this.liveInfoList = liveInfoList;
    }

    /**
     * A banner item: type says whether liveInfo or videoInfo is set.
     */
    public static class Recommend {

        private int type;
        private String image;
        /**
         * Nothing here ties this field to type; a reader must check type and guard against null
         * before using either this or videoInfo.
         */
        private LiveInfo liveInfo;
        private VideoInfo videoInfo;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public LiveInfo getLiveInfo() {
            return liveInfo;
        }

        public void setLiveInfo(LiveInfo liveInfo) {
            this.liveInfo = liveInfo;
        }

        public VideoInfo getVideoInfo() {
            return videoInfo;
        }

        public void setVideoInfo(VideoInfo videoInfo) {
            this.videoInfo = videoInfo;
        }
    }
}
