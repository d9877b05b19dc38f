package com.nornerel.music.data.entity.live;

/**
 * A comment on a video; same fields as a live comment.
 */
public class VideoCommentInfo extends LiveComment {
}
