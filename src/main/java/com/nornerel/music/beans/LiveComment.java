package com.nornerel.music.beans;

/**
 * A comment in the old live room; same fields as the newer live comment.
 */
public class LiveComment extends com.nornerel.music.data.entity.live.LiveComment {
}
