/*
 * Detail response pairing a Post with a Follow relation, which fastjson reads from the JSON key
 * relation. Both are exposed through AbsPostDetail's getters.
 */
package com.nornerel.music.beans;

import com.alibaba.fastjson.annotation.JSONField;

public class PostDetail extends AbsPostDetail {

    @JSONField(name = "relation")
    private Follow follow;

    private Post post;

    @Override
    public Follow getFollow() {
        return follow;
    }

    public void setFollow(Follow follow) {
        this.follow = follow;
    }

    @Override
    public Post getPost() {
        return post;
    }

    public void setPost(Post post) {
        this.post = post;
    }


}
