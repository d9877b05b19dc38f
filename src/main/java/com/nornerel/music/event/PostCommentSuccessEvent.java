/*
 * Wraps an Updater that names a post by id and holds three int values for views, likes and
 * comments; the event only stores and returns that Updater.
 */
package com.nornerel.music.event;

/**
 * 评论成功事件
 *
 */
public class PostCommentSuccessEvent {

    /**
     * postId is fixed by the constructor, while the three value fields stay mutable even after the
     * Updater is placed in an event.
     */
    public static class Updater {

        private int postId;
        private int viewCountExp;
        private int likeCountExp;
        private int commentCountExp;

        /**
         * Each setter returns this, so calls chain; e.g. new Updater(7).setCommentCountExp(1)
         * gives postId 7, comment 1, and view and like left at 0.
         */
        public Updater(int postId) {
            this.postId = postId;
        }

        public int getPostId() {
            return postId;
        }

        public int getViewCountExp() {
            return viewCountExp;
        }

        public Updater setViewCountExp(int viewCountExp) {
            this.viewCountExp = viewCountExp;
            return this;
        }

        public int getLikeCountExp() {
            return likeCountExp;
        }

        public Updater setLikeCountExp(int likeCountExp) {
            this.likeCountExp = likeCountExp;
            return this;
        }

        public int getCommentCountExp() {
            return commentCountExp;
        }

        public Updater setCommentCountExp(int commentCountExp) {
            this.commentCountExp = commentCountExp;
            return this;
        }
    }

    private Updater updater;

    public PostCommentSuccessEvent(Updater updater) {
        this.updater = updater;
    }

    public Updater getUpdater() {
        return updater;
    }
}
