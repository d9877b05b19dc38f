package com.nornerel.music.helper.image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * A thin facade over Glide so callers never build requests themselves. Every display method takes
 * a Context, and Glide ties the request lifetime to that Context.
 */
public interface GlideLoadHandler {
     
    /**
     * 获取缓存大小(Bitmap 池大小)
     */
    int getDiskCacheSize(Context context);

    /**
     * Meant to empty the on-disk image cache. Disk work should stay off the main thread.
     */
    void clearImageDiskCache(Context context);
    /**
     * 清理图片内存缓存
     */
    void clearImageMemoryCache();

    /**
     * Clears both the memory cache and the disk cache. Clearing memory only takes effect when
     * called on the main thread.
     */
    void clearImageAllCache(Context context);

    /**
     * 获取内存缓存大小
     */
    int getMemorySize(Context context);
    /**
     * 加载图片
     *
     * @param context
     * @param url
     * @param target
     * @param loadingId
     * @param failId
     */
    void display(Context context, final String url,final SimpleTarget<Bitmap> target,
            @DrawableRes int loadingId, int failId);
    /**
     * view 设定宽高了显示
     * @param context
     * @param url
     * @param imageView
     * @param loadingId
     * @param failId
     */
    void display(Context context, final String url, final ImageView imageView,
            @DrawableRes int loadingId, int failId);
    /**
     * 该方法加载的图片有动画默认测试必须得使用该方式 圆形Logo
     *
     * @param url
     * @param imageView
     */
      void displayCircleLogo(Context context, String url, ImageView imageView, @DrawableRes int defaultResId);

    /**
     * 该方法加载的图片没有动画有些测试必须得使用该方式
     *  圆形Logo
     * @param url
     * @param imageView
     */
      void displayCircleLogoAnimate(Context context, String url, ImageView imageView, @DrawableRes int defaultResId);

    /**
     *  圆角Logo
     * @param url
     * @param imageView
     * @param defaultResId
     * @param radius 弧度
     */
      void displayRoundLogo(Context context, String url, ImageView imageView, @DrawableRes int defaultResId, int radius) ;
 
    /**
     * 无校验加载图片
     */
      void displayImage(Context context, String url, final ImageView imageView,
            final RequestListener<String, GlideDrawable> listener);

    /**
     * 校验加载图片
     */
      void displayImage(Context context, String url, ImageView imageView,
            @DrawableRes int defaultImage) ;

    /**
     * 加载 drawable资源图片
     *
     * @param context
     * @param imageView
     * @param defaultImage
     */
      void displayImageResource(Context context,
            ImageView imageView, @DrawableRes int defaultImage);
 
    /**
     * 加载 assets 资源图片
     *
     * @param context
     * @param path
     * @param imageView
     * @param defaultImage
     */
      void displayImageAsset(Context context, String path,
            ImageView imageView, @DrawableRes int defaultImage);
}
