/*
 * Carries the extras of a push message: a pushType code and a Content block naming what the
 * message points at. This bean holds the values and leaves any routing on the codes to its users.
 */
package com.nornerel.music.beans;

/**
 * Extras of a push message; content names what the message points at (type, id, url).
 */
public class PushExtra {

    private int pushType;
    private Content content;

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    /**
     * Not every message fills every field; ints that are left out read 0 and url reads null, so a
     * reader should pick fields by type or pushType.
     */
    public static class Content {

        private int id;
        private int type;
        private int postType;
        private String url;
        private int taskId;
        private int userId;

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

        public int getTaskId() {
            return taskId;
        }

        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }
}
