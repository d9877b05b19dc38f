/*
 * Models the home-page recommendation response as a tree of plain beans that fastjson fills from
 * JSON. The top-level fields hold one promotion block and four lists. The nested static classes
 * describe the list items, plus the promotion's banner and entry lists. @JSONField names bind
 * snake_case keys such as "recommend_teacher" to camel-case fields, while unannotated fields bind
 * by their own property names. Nothing is checked or copied: each getter returns the stored
 * reference, and any key missing from the payload leaves its field null, or 0 for int fields.
 */
package com.nornerel.music.data.entity.common;

import com.alibaba.fastjson.annotation.JSONField;
import com.nornerel.music.beans.HomeRecommendData;
import com.nornerel.music.data.entity.Entity;
import com.nornerel.music.data.entity.live.LiveEvent;
import com.nornerel.music.data.entity.live.LiveInfo;
import com.nornerel.music.data.entity.live.VideoInfo;
import com.nornerel.music.data.entity.train.TrackInfo;
import com.nornerel.music.data.entity.user.TeacherInfo;
import com.nornerel.music.data.entity.user.UserInfo;
import com.nornerel.music.helper.image.IBanner;

import java.util.List;

/**
 * <pre>
 *     desc   : 首页推荐
 * </pre>
 */
public class HomeRecommend extends Entity {

    private Promotion promotion;

    /**
     * 推荐老师
     */
    @JSONField(name = "recommend_teacher")
    private List<RecommendTeacher> recommendTeacherList;

    /**
     * 热门直播
     */
    @JSONField(name = "hot_lives")
    private List<LiveEvent> hotLive;

    /**
     * 常规/美声/通俗训练数
     */
    @JSONField(name = "training_news")
    private List<TrainingNews> trainingNews;

    /**
     * 必看推荐
     */
    @JSONField(name = "common_news")
    private List<News> commonNews;

    public Promotion getPromotion() {
        return promotion;
    }

    public void setPromotion(Promotion promotion) {
        this.promotion = promotion;
    }

    public List<RecommendTeacher> getRecommendTeacherList() {
        return recommendTeacherList;
    }

    /**
     * fastjson sets private fields through public setters like this one, so renaming or removing a
     * setter stops that key from being filled even though the annotation stays on the field.
     */
    public void setRecommendTeacherList(List<RecommendTeacher> recommendTeacherList) {
        this.recommendTeacherList = recommendTeacherList;
    }

    public List<LiveEvent> getHotLive() {
        return hotLive;
    }

    public void setHotLive(List<LiveEvent> hotLive) {
        this.hotLive = hotLive;
    }

    public List<TrainingNews> getTrainingNews() {
        return trainingNews;
    }

    public void setTrainingNews(List<TrainingNews> trainingNews) {
        this.trainingNews = trainingNews;
    }

    public List<News> getCommonNews() {
        return commonNews;
    }

    public void setCommonNews(List<News> commonNews) {
        this.commonNews = commonNews;
    }

    /**
     * Holds a raw int type next to both a live object and a video object, and nothing in this
     * class ties the value of type to which of the two is set.
     */
    @Deprecated
    public static class Video {

        private int type;

        @JSONField(name = "live")
        private LiveInfo liveInfo;

        @JSONField(name = "video")
        private VideoInfo videoInfo;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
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

    /**
     * One element of the "training_news" list: the "track" key is renamed to trackInfo, while
     * type, best and totalCount bind by their own names.
     */
    public static class TrainingNews {

        private int type;
        @JSONField(name = "track")
        private TrackInfo trackInfo;
        private Best best;
        /**
         * A primitive, so a payload without this key reads as 0 and cannot be told apart from an
         * explicit zero.
         */
        private int totalCount;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public TrackInfo getTrackInfo() {
            return trackInfo;
        }

        public void setTrackInfo(TrackInfo trackInfo) {
            this.trackInfo = trackInfo;
        }

        public Best getBest() {
            return best;
        }

        public void setBest(Best best) {
            this.best = best;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

    }

    /**
     * The nested object under a TrainingNews entry's "best" key; id and score fall back to 0 and
     * name and avatar to null when their keys are absent.
     */
    public static class Best {

        private int id;

        private String name;

        private String avatar;

        private int score;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }
    }


    /**
     * 推荐老师
     */
    public static class RecommendTeacher {

        /**
         * Pairs the "base" user record with the "teacher" record for the same list entry; either
         * side stays null if its key is missing, so callers must check both.
         */
        @JSONField(name = "base")
        private UserInfo baseInfo;

        @JSONField(name = "teacher")
        private TeacherInfo teacherInfo;

        public UserInfo getBaseInfo() {
            return baseInfo;
        }

        public void setBaseInfo(UserInfo baseInfo) {
            this.baseInfo = baseInfo;
        }

        public TeacherInfo getTeacherInfo() {
            return teacherInfo;
        }

        public void setTeacherInfo(TeacherInfo teacherInfo) {
            this.teacherInfo = teacherInfo;
        }
    }


    /**
     * Two banner lists share BannerEntity, while "discovery" and "training_top" reuse
     * HomeRecommendData.Recommend from the beans package, so both this response and that bean
     * class must agree on that item's shape.
     */
    public static class Promotion {
        @JSONField(name = "home_top")
        private List<BannerEntity> homeTop;

        @JSONField(name = "news_top")
        private List<BannerEntity> newsTop;

        @JSONField(name = "discovery")
        private List<HomeRecommendData.Recommend> discoveryList;

        @JSONField(name = "training_top")
        private List<HomeRecommendData.Recommend> recommendTrain;

        public List<BannerEntity> getHomeTop() {
            return homeTop;
        }

        public void setHomeTop(List<BannerEntity> homeTop) {
            this.homeTop = homeTop;
        }

        public List<BannerEntity> getNewsTop() {
            return newsTop;
        }

        public void setNewsTop(List<BannerEntity> newsTop) {
            this.newsTop = newsTop;
        }

        public List<HomeRecommendData.Recommend> getDiscoveryList() {
            return discoveryList;
        }

        public void setDiscoveryList(List<HomeRecommendData.Recommend> discoveryList) {
            this.discoveryList = discoveryList;
        }

        public List<HomeRecommendData.Recommend> getRecommendTrain() {
            return recommendTrain;
        }

        public void setRecommendTrain(List<HomeRecommendData.Recommend> recommendTrain) {
            this.recommendTrain = recommendTrain;
        }
    }

    /**
     * Implementing IBanner lets these entries go straight to code that takes IBanner, with
     * getImage supplying the picture, and url stays available through this class's own getter.
     */
    public static class BannerEntity implements IBanner {
        private String image;
        private String url;

        /**
         * Returns the raw image string as parsed, which is null when the banner entry had no
         * "image" key.
         */
        @Override
        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
