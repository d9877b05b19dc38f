/*
 * Detail response holding a SolfegePost and a Follow relation, read by fastjson from the JSON key
 * relation. getPost returns the narrower SolfegePost type through a covariant override.
 */
package com.nornerel.music.beans;

import com.alibaba.fastjson.annotation.JSONField;

public class SolfegeDetail extends AbsPostDetail {

    @JSONField(name = "relation")
    private Follow follow;

    private SolfegePost post;

    @Override
    public Follow getFollow() {
        return follow;
    }

    public void setFollow(Follow follow) {
        this.follow = follow;
    }

    @Override
    public SolfegePost getPost() {
        return post;
    }

    public void setPost(SolfegePost post) {
        this.post = post;
    }

}
