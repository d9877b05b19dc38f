/*
 * Reuses HomeRecommendData.Recommend unchanged under its own type name.
 */
package com.nornerel.music.data.entity.train;

import com.nornerel.music.beans.HomeRecommendData;

public class Promotion extends HomeRecommendData.Recommend {
}
