package com.nornerel.music.data.entity.live;

import com.nornerel.music.data.entity.train.Comment;

/**
 * A comment on a lesson; same fields as a training comment.
 */
public class LessonComment extends Comment {
}
