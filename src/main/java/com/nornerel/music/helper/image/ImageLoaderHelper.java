/*
 * Static entry points for loading images into ImageViews through the Glide handler from
 * ImageLoadFactory. Each method returns early on an empty URL, may rewrite the URL to a sized
 * variant, and then sorts it with ImageUrlUtils.isImageType. Web URLs are passed as they are;
 * file, asset and drawable references are first converted by ImageUrlUtils. The logo methods
 * differ in which handler call each type gets, such as circular, animated circular, rounded or
 * plain. The list, detail and origin helpers only transform the URL before calling display.
 */
package com.nornerel.music.helper.image;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.nornerel.music.R;
import com.nornerel.music.beans.ImageInfo;
import com.nornerel.music.helper.upan.ImageSizeUtils;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.util.StringUtils;

public class ImageLoaderHelper {
    /**
     * Placeholder for the logo methods, which take no placeholder argument.
     */
    @DrawableRes
    public static final int DEFAULT_IMAGE = R.drawable.head_big_default;


    /**
     * Loads a URL as it is with the caller's placeholder.
     */
    public static void display(Context context, String url, final ImageView imageView, @DrawableRes int placedrawable) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // The switch has no default, so a type outside these four cases shows nothing. The
        // DRAWAABLE branch passes no placeholder.
        switch (ImageUrlUtils.isImageType(url)) {
            case WEB:
                ImageLoadFactory.getInstance().getGlideLoadHandler().displayImage(context,
                        url,
                        imageView,
                        placedrawable);
                break;
            case FILE:
                ImageLoadFactory.getInstance().getGlideLoadHandler().displayImage(context,
                        ImageUrlUtils.getImageFile(url),
                        imageView,
                        placedrawable);
                break;
            case ASSET:
                ImageLoadFactory.getInstance().getGlideLoadHandler().displayImageAsset(context,
                        ImageUrlUtils.getImageAsset(url),
                        imageView,
                        placedrawable);
                break;
            case DRAWAABLE:
                ImageLoadFactory.getInstance().getGlideLoadHandler().displayImageResource(context,
                        imageView,
                        ImageUrlUtils.getImageDrawable(url));
                break;
        }
    }


    /**
     * Skips type detection and sends the raw URL with a Glide RequestListener and no placeholder,
     * so file, asset and drawable references are not converted here.
     */
    public static void display(Context context, String url, final ImageView imageView, RequestListener<String, GlideDrawable> listener) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        ImageLoadFactory.getInstance().getGlideLoadHandler().displayImage(context,
                url,
                imageView,
                listener);
    }

    /**
     * Circular logo whose request URL comes from ImageInfo, not from ImageSizeUtils.getLogoUrl.
     */
    public static void displayLogoLocation(Context context, String url, ImageView imageView) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // The URL is replaced by the parsed ImageInfo's request URL before its type is checked.
        ImageInfo imageInfo = ImageInfo.getImageExtFromUrl(url);
        url = imageInfo.getRequestUrl();
        switch (ImageUrlUtils.isImageType(url)) {
            case WEB:
                ImageLoadFactory.getInstance().getGlideLoadHandler().displayCircleLogo(context,
                        url,
                        imageView,
                        DEFAULT_IMAGE);
                break;
            // Local files and assets get the animated circular variant here, while web URLs get
            // plain displayCircleLogo.
            case FILE:
                ImageLoadFactory.getInstance().getGlideLoadHandler().displayCircleLogoAnimate(context,
                        ImageUrlUtils.getImageFile(url),
                        imageView,
                        DEFAULT_IMAGE);
                break;
            case ASSET:
                ImageLoadFactory.getInstance().getGlideLoadHandler().displayCircleLogoAnimate(context,
                        ImageUrlUtils.getImageAsset(url),
                        imageView,
                        DEFAULT_IMAGE);
                break;
            case DRAWAABLE:
                ImageLoadFactory.getInstance().getGlideLoadHandler().displayImageResource(context,
                        imageView,
                        ImageUrlUtils.getImageDrawable(url));
                break;
        }
    }


    /**
     * Rewrites the URL to its logo size. Only web images are cropped to a circle. File and asset
     * images load as plain images with DEFAULT_IMAGE.
     */
    public static void displayLogo(Context context, String url, ImageView imageView) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        url = ImageSizeUtils.getLogoUrl(url);
        switch (ImageUrlUtils.isImageType(url)) {
            case WEB:
                ImageLoadFactory.getInstance().getGlideLoadHandler().displayCircleLogo(context,
                        url,
                        imageView,
                        DEFAULT_IMAGE);
                break;
            case FILE:
                ImageLoadFactory.getInstance().getGlideLoadHandler().displayImage(context,
                        ImageUrlUtils.getImageFile(url),
                        imageView,
                        DEFAULT_IMAGE);
                break;
            case ASSET:
                ImageLoadFactory.getInstance().getGlideLoadHandler().displayImageAsset(context,
                        ImageUrlUtils.getImageAsset(url),
                        imageView,
                        DEFAULT_IMAGE);
                break;
            case DRAWAABLE:
                ImageLoadFactory.getInstance().getGlideLoadHandler().displayImageResource(context,
                        imageView,
                        ImageUrlUtils.getImageDrawable(url));
                break;
        }
    }


    /**
     * Rounded logo with the given corner radius. The radius is applied only to web and file
     * sources.
     */
    public static void displayRoundLogo(Context context, String url, final ImageView imageView, @DrawableRes int placeholder, int radius) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        url = ImageSizeUtils.getLogoUrl(url);
        switch (ImageUrlUtils.isImageType(url)) {
            case WEB:
                ImageLoadFactory.getInstance().getGlideLoadHandler().displayRoundLogo(context,
                        url,
                        imageView,
                        placeholder, radius);
                break;
            case FILE:
                ImageLoadFactory.getInstance().getGlideLoadHandler().displayRoundLogo(context,
                        ImageUrlUtils.getImageFile(url),
                        imageView,
                        placeholder, radius);
                break;
            // Assets load without rounding, so radius is ignored for this type.
            case ASSET:
                ImageLoadFactory.getInstance().getGlideLoadHandler().displayImageAsset(context,
                        ImageUrlUtils.getImageAsset(url),
                        imageView,
                        placeholder);
                break;
            case DRAWAABLE:
                ImageLoadFactory.getInstance().getGlideLoadHandler().displayImageResource(context,
                        imageView,
                        ImageUrlUtils.getImageDrawable(url));
                break;
        }
    }

    /**
     * The empty-URL check runs inside display on the rewritten list URL, not on the caller's url.
     */
    public static void displayList(Context context, String url, ImageView imageView, @DrawableRes int placedrawable) {
        display(context, ImageSizeUtils.getListUrl(url), imageView, placedrawable);
    }

    /**
     * Uses UPanHelper's large image URL, not ImageSizeUtils as the sibling helpers do.
     */
    public static void displayDetail(Context context, String url, ImageView imageView, @DrawableRes int placedrawable) {
        display(context, UPanHelper.getInstance().getLargeImageUrl(url), imageView, placedrawable);
    }

    public static void displayOrigin(Context context, String url, ImageView imageView, @DrawableRes int placedrawable) {
        display(context, ImageSizeUtils.getOriginUrl(url), imageView, placedrawable);
    }

}
