package com.nornerel.music.data.entity.live;

/**
 * A live event inside the old home recommendation; no field beyond the shared ones is read.
 */
public class LiveInfo extends LiveBaseInfo {
}
