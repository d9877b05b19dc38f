/*
 * Event payload naming a post whose comments should refresh; cmtId stays 0 when only the post is
 * given.
 */
package com.nornerel.music.fragment.post.event;

public class PostCommentRefreshEvent {

    private int postId;
    private int cmtId;

    public PostCommentRefreshEvent(int postId) {
        this.postId = postId;
    }

    public PostCommentRefreshEvent(int postId, int cmtId){
        this.postId = postId;
        this.cmtId = cmtId;
    }

    public int getPostId() {
        return postId;
    }

    public int getCmtId() {
        return cmtId;
    }

}
