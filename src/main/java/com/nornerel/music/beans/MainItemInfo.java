package com.nornerel.music.beans;

/**
 * A home feed item; type 1 carries a post.
 */
public class MainItemInfo {

    private int type;
    private PostInfo post;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public PostInfo getPost() {
        return post;
    }

    public void setPost(PostInfo post) {
        this.post = post;
    }
}
