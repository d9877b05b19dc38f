/*
 * Detail response holding a TextImagePost and a Follow relation, which fastjson fills from the
 * JSON key relation. getPost narrows AbsPostDetail's post type through a covariant override.
 */
package com.nornerel.music.beans;

import com.alibaba.fastjson.annotation.JSONField;

public class TextImageDetail extends AbsPostDetail {

    @JSONField(name = "relation")
    private Follow follow;

    private TextImagePost post;

    @Override
    public Follow getFollow() {
        return follow;
    }

    public void setFollow(Follow follow) {
        this.follow = follow;
    }

    @Override
    public TextImagePost getPost() {
        return post;
    }

    public void setPost(TextImagePost post) {
        this.post = post;
    }


}
