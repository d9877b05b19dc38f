/*
 * Normal post detail read by fastjson: the follow relation comes from the JSON key relation, and
 * getPost narrows the return type to NormalPost.
 */
package com.nornerel.music.beans;

import com.alibaba.fastjson.annotation.JSONField;

public class NormalDetail extends AbsPostDetail{
    @JSONField(name = "relation")
    private Follow follow;
    private NormalPost post;

    @Override
    public Follow getFollow() {
        return follow;
    }

    public void setFollow(Follow follow) {
        this.follow = follow;
    }

    @Override
    public NormalPost getPost() {
        return post;
    }

    public void setPost(NormalPost post) {
        this.post = post;
    }
}
