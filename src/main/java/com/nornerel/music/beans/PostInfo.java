/*
 * Mirrors a post as the server lists it, with one Content object that carries the fields used by
 * all post types, so which Content fields are filled depends on type. Typed posts are derived from
 * it: TextImagePost.parseBean copies the shared fields across, maps liked to hasZan, and for type
 * 4 parses content.text with fastjson into items. The class itself does no parsing or checks.
 */
package com.nornerel.music.beans;

/**
 * A post as the server lists it. content holds the fields of every post type; for type 4 (text
 * with images) content.text is a JSON array of TextImagePost.Item.
 */
public class PostInfo {

    private int id;
    /**
     * Selects which Content fields carry data; see the type codes listed in Post.
     */
    private int type;
    private int status;
    private String time;
    private UserInfo creator;
    /**
     * May be null; TextImagePost.parseBean then leaves its own content null instead of parsing.
     */
    private Content content;
    private int commentCount;
    private int likeCount;
    private int viewCount;
    /**
     * Copied into Post.hasZan by TextImagePost.parseBean.
     */
    private boolean liked;
    /**
     * Passed through unchanged to Post.tags; kept as one string, not a list.
     */
    private String tags;
    private int teacherLevel;
    private String teacherEmployer;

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public UserInfo getCreator() {
        return creator;
    }

    public void setCreator(UserInfo creator) {
        this.creator = creator;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getTeacherLevel() {
        return teacherLevel;
    }

    public void setTeacherLevel(int teacherLevel) {
        this.teacherLevel = teacherLevel;
    }

    public String getTeacherEmployer() {
        return teacherEmployer;
    }

    public void setTeacherEmployer(String teacherEmployer) {
        this.teacherEmployer = teacherEmployer;
    }

    /**
     * Holds the fields of every post type together; a given post fills only those its type uses,
     * and the rest stay null or 0.
     */
    public static class Content {
        /**
         * For type 4 this string goes straight to JSON.parseArray with TextImagePost.Item, so it
         * must be a JSON array for parseBean to build the item list.
         */
        private String text;
        /**
         * Held as a single string; this bean does not split it into separate images.
         */
        private String images;
        private String record;
        /**
         * Seconds.
         */
        private int duration;
        private String stave;
        private String lyric;
        private String accompany;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public String getRecord() {
            return record;
        }

        public void setRecord(String record) {
            this.record = record;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getStave() {
            return stave;
        }

        public void setStave(String stave) {
            this.stave = stave;
        }

        public String getLyric() {
            return lyric;
        }

        public void setLyric(String lyric) {
            this.lyric = lyric;
        }

        public String getAccompany() {
            return accompany;
        }

        public void setAccompany(String accompany) {
            this.accompany = accompany;
        }
    }
}
