/*
 * Holds the three parts side by side without linking them. The post here is a plain PostInfo, so
 * unlike CommentCreator.CommentPost it has no Player field.
 */
package com.nornerel.music.beans;

/**
 * One comment with its post and score, as /api/comment/detail sends it.
 */
public class CommentDetail {

    private PostInfo post;
    private Comment comment;
    private Score score;

    public PostInfo getPost() {
        return post;
    }

    public void setPost(PostInfo post) {
        this.post = post;
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public Score getScore() {
        return score;
    }

    public void setScore(Score score) {
        this.score = score;
    }
}
