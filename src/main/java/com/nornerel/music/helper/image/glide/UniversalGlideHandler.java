/*
 * Implements the image-loading interface on top of Glide. Every display method builds a request
 * from Glide.with(context), keeps both source and transformed images in the disk cache
 * (DiskCacheStrategy.ALL), and loads into an ImageView or a bitmap target. Resource and asset
 * images are first turned into URI strings, so they take the same string-loading path. The
 * memory-clearing methods use the Glide instance held by GlideImageLoader, which the constructor
 * initialises.
 */
package com.nornerel.music.helper.image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nornerel.music.helper.image.glide.transform.GlideCircleTransform;
import com.nornerel.music.helper.image.glide.transform.GlideRoundTransform;

public class UniversalGlideHandler implements GlideLoadHandler {

    public UniversalGlideHandler(Context context) {
        GlideImageLoader.init(context);
    }

    @Override
    public void display(Context context, String url, final SimpleTarget<Bitmap> target,
                                   int loadingId, int failId) {
        // asBitmap() makes Glide decode to a Bitmap, matching the SimpleTarget<Bitmap> type. The
        // placeholder shows while loading, and the error drawable replaces it on failure.
        Glide.with(context).load(url)//
                .asBitmap()//
                .error(failId)//
                .placeholder(loadingId)//
                .diskCacheStrategy(DiskCacheStrategy.ALL)//
                .into(target);//
    }

    /**
     * view 设定宽高使用此方法加载
     *
     * @param context
     * @param url
     * @param imageView
     * @param loadingId
     * @param failId
     */
    public  void display(Context context, String url, ImageView imageView,
                                int loadingId, int failId) {
        // Unlike the target overload, this loads as a drawable and lets Glide size the request
        // from the ImageView's measured width and height.
        Glide.with(context).load(url)//
                .error(failId)//
                .placeholder(loadingId)//
                .diskCacheStrategy(DiskCacheStrategy.ALL)//
                .into(imageView);//
    }

    /**
     * 该方法加载的图片没有动画有些测试必须得使用该方式 圆形Logo
     * @param context
     * @param url
     * @param imageView
     * @param resId
     */
    public void displayCircleLogoAnimate(Context context, String url, ImageView imageView, int resId) {
        // dontAnimate() turns off the cross-fade, so the circle-cropped image replaces the
        // placeholder at once. The same resource serves as both placeholder and error image.
        Glide.with(context).load(url)//
                .error(resId)//
                .placeholder(resId)//
                .dontAnimate()//
                .diskCacheStrategy(DiskCacheStrategy.ALL)//
                .transform(new GlideCircleTransform(context))//
                .into(imageView);
    }
    /**
     *  圆角Logo
     * @param url
     * @param imageView
     * @param defaultResId
     * @param radius 弧度
     */
    public void displayRoundLogo(Context context, String url, ImageView imageView, int defaultResId, int radius) {
        // GlideRoundTransform receives radius exactly as passed. defaultResId is both the
        // placeholder and the error drawable.
        Glide.with(context).load(url)//
                .error(defaultResId)//
                .placeholder(defaultResId)//
                .diskCacheStrategy(DiskCacheStrategy.ALL)//
                .transform(new GlideRoundTransform(context,radius))//
                .into(imageView);
    }
    /**
     * 该方法加载的图片有动画默认测试必须得使用该方式 圆形Logo
     *
     * @param context
     * @param url
     * @param imageView
     * @param defaultResId
     */
    public void displayCircleLogo(Context context, String url, ImageView imageView, int defaultResId) {
        // Same request as displayCircleLogoAnimate but without dontAnimate(), so Glide's default
        // cross-fade runs when the image arrives.
        Glide.with(context).load(url)//
                .error(defaultResId)//
                .placeholder(defaultResId)//
                .diskCacheStrategy(DiskCacheStrategy.ALL)//
                .transform(new GlideCircleTransform(context))//
                .into(imageView);
    }


    /**
     * 无校验加载图片
     */
    public void displayImage(Context context, String url, final ImageView imageView,
                                    final RequestListener<String, GlideDrawable> listener) {
        // No placeholder or error drawable is set, so success and failure show up only through the
        // listener. If the listener returns true, Glide does not set the resource on the view.
        Glide.with(context).load(url)//
                .diskCacheStrategy(DiskCacheStrategy.ALL)//
                .listener(listener)//
                .into(imageView);
    }

    /**
     * 校验加载图片
     *
     * @param context
     * @param url
     * @param imageView
     * @param defaultImage
     */
    public void displayImage(Context context, String url, ImageView imageView,
                             int defaultImage) {
        // 加载带缓存的图片到imageView
        Glide.with(context).load(url)//
                .error(defaultImage)//
                .placeholder(defaultImage)//
                .diskCacheStrategy(DiskCacheStrategy.ALL)//
                .into(imageView);
    }

    @Override
    public void displayImageResource(Context context,
              ImageView imageView, int defaultImage) {
        String uri = "android.resource://" + context.getPackageName() + "/drawable/" + String.valueOf(defaultImage);
        // 加载本地图片到imageView
        Glide.with(context).load(uri)//
                .error(defaultImage)//
                .placeholder(defaultImage)//
                .diskCacheStrategy(DiskCacheStrategy.ALL)//
                .into(imageView);
    }

    @Override
    public void displayImageAsset(Context context, String path,
             ImageView imageView, int defaultImage) {
        String uri = "file:///android_asset/" + path;
        // 加载本地图片到imageView
        Glide.with(context).load(uri)//
                .error(defaultImage)//
                .placeholder(defaultImage)//
                .diskCacheStrategy(DiskCacheStrategy.ALL)//
                .into(imageView);
    }


    @Override
    public int getDiskCacheSize(Context context) {
        // Returns the bitmap pool byte size that Glide's MemorySizeCalculator estimates for this
        // device, not the configured disk cache size. It is recomputed on every call.
        MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        return calculator.getBitmapPoolSize();
    }

    @Override
    public void clearImageDiskCache(Context context) {
    }

    @Override
    public void clearImageMemoryCache() {
        try {
            // 只能在主线程清理内存缓存
            if (Looper.myLooper() == Looper.getMainLooper()) {
                GlideImageLoader.getInstance().getGlide().clearMemory();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void clearImageAllCache(Context context) {
        // Memory clearing here still applies only when called on the main thread.
        clearImageMemoryCache();
        clearImageDiskCache(context);
    }

    @Override
    public int getMemorySize(Context context) {
        // Glide's estimated memory cache size in bytes for this device, recalculated on each call.
        MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        return calculator.getMemoryCacheSize();
    }

    public void clearMemory() {
        // Unlike clearImageMemoryCache, there is no main-thread check or catch here, so any
        // exception Glide throws reaches the caller.
        Glide glide = GlideImageLoader.getInstance().getGlide();
        glide.clearMemory();
    }
}
