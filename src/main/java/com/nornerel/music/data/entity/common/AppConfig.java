package com.nornerel.music.data.entity.common;

import com.nornerel.music.data.entity.Entity;

/**
 * Answer of /api/config/app. Only the type is referred to; no field of it is read.
 */
public class AppConfig extends Entity {
}
