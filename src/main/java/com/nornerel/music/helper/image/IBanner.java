/*
 * Gives BannerImageLoader the image path of a banner item.
 */
package com.nornerel.music.helper.image;

/**
 * @Description: banner接口
 */
public interface IBanner {
    String getImage();
}
