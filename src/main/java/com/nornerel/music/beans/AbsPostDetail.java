/*
 * Base for a post detail, which pairs a post with its follow relation.
 */
package com.nornerel.music.beans;

public abstract class  AbsPostDetail {
    public abstract Follow getFollow();
    public abstract Post getPost();
}
