/*
 * Holds four independent lists with getters and setters and no logic. Any list that was never set
 * stays null, so a reader has to check for null before iterating.
 */
package com.nornerel.music.beans;

import java.util.List;

/**
 * Promotions of the home page (/api/promotion): banners, promoted posts, hot lives and
 * recommended users.
 */
public class HomeRecommendData {

    private List<Recommend> recommendList;
    /**
     * Holds the same Recommend type as recommendList; the field keeps its spelling, and
     * getRecommedPostList and setRecommedPostList match it.
     */
    private List<Recommend> recommedPostList;
    private List<HotLive> hotLiveList;
    /**
     * Full user details for each recommended user.
     */
    private List<UserInfoDetail> recommendUserList;

    public List<Recommend> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(List<Recommend> recommendList) {
        this.recommendList = recommendList;
    }

    public List<Recommend> getRecommedPostList() {
        return recommedPostList;
    }

    public void setRecommedPostList(List<Recommend> recommedPostList) {
        this.recommedPostList = recommedPostList;
    }

    public List<HotLive> getHotLiveList() {
        return hotLiveList;
    }

    public void setHotLiveList(List<HotLive> hotLiveList) {
        this.hotLiveList = hotLiveList;
    }

    public List<UserInfoDetail> getRecommendUserList() {
        return recommendUserList;
    }

    public void setRecommendUserList(List<UserInfoDetail> recommendUserList) {
        this.recommendUserList = recommendUserList;
    }

    /**
     * A promoted item. type: 1 post (postType gives its kind), 2 comment, 4 live, 7 url.
     */
    public static class Recommend {

        /**
         * The id of the promoted object; the type field decides whether this is a post, a comment
         * or a live.
         */
        private int id;
        private int type;
        /**
         * Meaningful only when type is 1.
         */
        private int postType;
        /**
         * The address opened when type is 7.
         */
        private String url;
        /**
         * The picture shown for the item.
         */
        private String image;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getPostType() {
            return postType;
        }

        public void setPostType(int postType) {
            this.postType = postType;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }

    /**
     * Only the id and the title of a live are carried here.
     */
    public static class HotLive {

        private int id;
        private String title;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
