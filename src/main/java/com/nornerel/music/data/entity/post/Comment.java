/*
 * Subclass of Entity that adds no fields or behaviour.
 */
package com.nornerel.music.data.entity.post;

import com.nornerel.music.data.entity.Entity;

public class Comment extends Entity {
}
