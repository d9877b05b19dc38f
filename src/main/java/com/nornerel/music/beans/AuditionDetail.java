/*
 * Audition detail read by fastjson: the follow relation comes from the JSON key relation, and
 * getPost narrows the return type to AuditionPost.
 */
package com.nornerel.music.beans;

import com.alibaba.fastjson.annotation.JSONField;

public class AuditionDetail extends AbsPostDetail{
    @JSONField(name = "relation")
    private Follow follow;
    private AuditionPost post;

    @Override
    public Follow getFollow() {
        return follow;
    }

    public void setFollow(Follow follow) {
        this.follow = follow;
    }

    @Override
    public AuditionPost getPost() {
        return post;
    }

    public void setPost(AuditionPost post) {
        this.post = post;
    }
}
