/*
 * Turns stored image and video paths into full download addresses by prefixing a configured base
 * and appending processing segments such as /fw/, /both/, /sq/ or /scale/ plus /format/webp. Each
 * public method runs checkUrl, directly or through formatUrl. An address that is non-empty, starts
 * with http and comes with an available prefix is returned untouched; in every other case the
 * method rewrites it. The prefix comes from initPrefix or, when first needed, from ConfigCache,
 * and is held by the single instance handed out by getInstance.
 */
package com.nornerel.music.helper.upan;

import android.text.TextUtils;

import com.nornerel.music.AppStructure;
import com.nornerel.music.cache.ConfigCache;

/**
 * 不以 http 开头的地址才拼接 Prefix，否则直接按照 Url来下载
 */
public class UPanHelper {
    /**
     * Created lazily by getInstance and shared by all its callers, so a prefix set once applies to
     * every caller.
     */
    private static UPanHelper instance;

    private String prefix;

    static public final int IMG_LOGO_WIDTH = 200;
    static public final int IMG_LARGE_WIDTH = 1080;

    public static UPanHelper getInstance() {
        if (instance == null) {
            synchronized (UPanHelper.class) {
                if (instance == null) {
                    instance = new UPanHelper();
                }
            }
        }
        return instance;
    }

    public void initPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getUserAvatarUrl(String url) {
        // Defaults to quality 100 for a 200-pixel /sq/ address.
        return getUserAvatarUrl(url, 100);
    }

    public String getUserAvatarUrl(String url, int quality) {
        return formatUrl(url, IMG_LOGO_WIDTH, quality);
    }


    public String getLargeImageUrl(String url) {
        if (!checkUrl(url)) {
            // Uses a fixed 1080-pixel /fw/ width and quality 70; for example, path a.jpg becomes
            // prefix + a.jpg!/fw/1080/quality/70/format/webp.
            url = String.format("%s!/fw/%d/quality/%d/format/webp", prefix + url, IMG_LARGE_WIDTH, 70);
        }
        return url;
    }

    public String getRoundSizeUrl(String url, int width, int height, int radius) {
        if (!checkUrl(url)) {
            // Without a positive width and height, the unprefixed address goes to
            // getOriginUrl.
            if (width > 0 && height > 0) {
                url = String.format("%s!/both/%dx%d/roundrect/%d/format/webp", prefix + url, width, height, radius);
            } else {
                url = getOriginUrl(url);
            }
        }
        return url;
    }

    public String getExactSizeUrl(String url, int width, int height) {
        if (!checkUrl(url)) {
            if (width > 0 && height > 0) {
                url = String.format("%s!/both/%dx%d/format/webp", prefix + url, width, height);
            } else {
                url = getOriginUrl(url);
            }
        }
        return url;
    }

    /**
     * 获取按屏幕宽度缩放的图片
     *
     * @return
     */
    public String getScreenSizeUrl(String url) {
        if (!checkUrl(url)) {
            // The width is read from AppStructure's screen width at call time, and quality is
            // fixed at 40.
            url = String.format("%s!/fw/%d/compress/true/exifswitch/true/quality/%d/format/webp", prefix + url, AppStructure.getInstance().getScreenWidth(), 40);
        }

        return url;
    }

    public String getExactSizeUrl(String url, int width, int height, int quality) {
        if (!checkUrl(url)) {
            // Unlike the three-argument overload, this one does not check that width and height
            // are positive.
            url = String.format("%s!/both/%dx%d/quality/%d/format/webp", prefix + url, width, height, quality);
        }
        return url;
    }

    public String getSquareSizeUrl(String url, int size) {
        if (!checkUrl(url)) {
            url = String.format("%s!/sq/%d/format/webp", prefix + url, size);
        }
        return url;
    }

    /**
     * /compress/true（是否压缩） /exifswitch/true（EXIF 信息是否去除）
     *
     * @param url
     * @param size
     * @param quality
     * @return
     */
    public String getSquareSizeUrl(String url, int size, int quality) {
        if (!checkUrl(url)) {
            url = String.format("%s!/sq/%d/compress/true/exifswitch/true/quality/%d/format/webp", prefix + url, size, quality);
        }
        return url;
    }

    /**
     * 获取 webp 格式的原图
     *
     * @param url
     * @return
     */
    public String getOriginUrl(String url) {
        if (!checkUrl(url)) {
            url = String.format("%s!/format/webp", prefix + url);
        }
        return url;
    }

    /**
     * 按照原比例获取图片宽
     *
     * @param url
     * @param size
     * @param accuracy
     * @return
     */
    public String getRatioImageSizeUrl(String url, ImageSize size, int accuracy) {
        if (!checkUrl(url)) {
            // A zero width would divide by zero in formatUrl, so sizes with a zero side fall back
            // to getOriginUrl.
            if (size != null && size.getWidth() != 0 && size.getHeight() != 0)
                url = formatUrl(url, size.getWidth(), accuracy, 70);
            else
                url = getOriginUrl(url);
        }

        return url;
    }

    private String formatUrl(String url, int width, int quality) {
        if (!checkUrl(url)) {
            url = String.format("%s!/sq/%d/quality/%d/format/webp", prefix + url, width, quality);
        }
        return url;
    }

    // 缩放百分比 = targetWidth * 100 / width
    private String formatUrl(String url, int width, int targetWidth, int quality) {
        if (!checkUrl(url)) {
            url = String.format("%s!/scale/%d/quality/%d/format/webp", prefix + url, targetWidth * 100 / width, quality);
        }
        return url;
    }


    /**
     * 视频文件不做预处理
     *
     * @param url
     * @return
     */
    public String getVideoUrl(String url) {
        if (!checkUrl(url)) {
            // Only the prefix is added; no processing segments follow.
            url = prefix + url;
        }
        return url;
    }

    private boolean checkUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Loads the prefix from the cached config if initPrefix has not supplied one; an empty
        // address returns before this point, so it never triggers the load.
        if (prefix == null) {
            initPrefix(ConfigCache.getInstance().getConfig().getPrefix());
        }
        if (prefix == null) {
            return false;
        }
        // Only addresses starting with http count as complete; anything else is treated as a path
        // that needs the prefix.
        if (!url.startsWith("http")) {
            return false;
        }
        return true;
    }


}
