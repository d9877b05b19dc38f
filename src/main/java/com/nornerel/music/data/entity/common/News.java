package com.nornerel.music.data.entity.common;

import com.nornerel.music.beans.Comment;
import com.nornerel.music.beans.CommentCreator;
import com.nornerel.music.data.entity.Entity;

/**
 * A feed item about a post or a comment.
 */
public class News extends Entity {

    private int id;
    /**
     * 1 a post, 2 a comment.
     */
    private int type;
    /**
     * The post itself, or the post a comment belongs to.
     */
    private CommentCreator.CommentPost post;
    private Comment comment;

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

    public CommentCreator.CommentPost getPost() {
        return post;
    }

    public void setPost(CommentCreator.CommentPost post) {
        this.post = post;
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }
}
