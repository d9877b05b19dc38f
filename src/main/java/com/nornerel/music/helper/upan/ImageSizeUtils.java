/*
 * Builds image-processing addresses by appending scale or square, quality and webp segments to an
 * image address. getWidthUrl and getSquare do the work. First, getBaseUrl cuts any query string
 * and adds the '!' separator unless the address already has the webp segment; then each segment is
 * added only if the address does not already contain it. The preset getters feed fixed width and
 * quality pairs into getWidthUrl, and addresses that are empty or fail RegexUtils.matcherUrl come
 * back unchanged.
 */
package com.nornerel.music.helper.upan;

import com.nornerel.music.util.Logger;
import com.nornerel.music.util.RegexUtils;
import com.nornerel.music.util.StringUtils;

public class ImageSizeUtils {
    /**
     * 品牌logo ： 200像素，质量为100
     */
    public static final int IMG_LOGO_WIDTH = 200;
    public static final int IMG_LOGO_QUALITY = 100;
    /**
     * 图片网格（waterfull-grid） ： 250像素，质量为100
     */
    public static final int IMG_LIST_WIDTH = 250;
    public static final int IMG_LIST_QUALITY = 100;

    /**
     * 图片详情（details）：500像素，质量为100
     */
    public static final int IMG_DETAIL_WIDTH = 500;
    public static final int IMG_DETAIL_QUALITY = 100;

    /**
     * 图片原图大小限制 宽度为100并且质量为100
     */
    public static final int IMG_ORIGIN_WIDTH = 100;
    public static final int IMG_ORIGIN_QUALITY = 100;

    public static final String DEFAULT_IMAGE_VIEW_SIZE = "/scale/";
    public static final String DEFAULT_IMAGE_VIEW_SQUARE = "/sq/";
    public static final String DEFAULT_IMAGEVIEW_QUALITY = "/quality/";
    public static final String DEFAULT_IMAGEVIEW_WEBP = "/format/webp";
    public static final String DEFAULT_IMAGEVIEW_INTERLACE = "/progressive/";
    // 又拍云Imageview 使用默认基址
    public static final String DEFAULT_BASE = "!";

    private static String getBaseUrl(String by) {
        by = !by.contains(DEFAULT_IMAGEVIEW_WEBP) ? getSubUrl(by) + DEFAULT_BASE : by;
        return by;
    }

    private static String getSubUrl(String by) {
        if (by.contains("?")) {
            final int i = by.indexOf('?');
            // When '?' is the first character nothing is cut, so only a non-empty part before it
            // is kept.
            if (i > 0) {
                by = by.substring(0, i);
            }
        }
        return by;
    }

    private static boolean isUpyunUrl(String url) {
        // Only tests that StringUtils.isEmpty is false; no host check is made here.
        return !StringUtils.isEmpty(url);
    }

    public static String getWidthUrl(String by, int width, int quality) {
        // For an address ending in a.jpg?v=2 with width 250 and quality 100, as getListUrl passes,
        // the query is dropped and !/scale/250/quality/100/format/webp is appended; passing that
        // result in again with the same values returns it unchanged.
        if (isUpyunUrl(by) && RegexUtils.matcherUrl(by)) {
            by = getBaseUrl(by);
            by = !by.contains(DEFAULT_IMAGE_VIEW_SIZE + "" + width) ? by + DEFAULT_IMAGE_VIEW_SIZE + "" + width : by;
            by = !by.contains(DEFAULT_IMAGEVIEW_QUALITY + "" + quality) ? by + DEFAULT_IMAGEVIEW_QUALITY + "" + quality : by;
            by = !by.contains(DEFAULT_IMAGEVIEW_WEBP) ? by + DEFAULT_IMAGEVIEW_WEBP : by;
            Logger.i("ImageSizeUtils", by);
        }
        return by;
    }

    public static String getSquare(String by, int size, int quality) {
        // Same steps as getWidthUrl but with the /sq/ segment in place of /scale/, and without
        // logging.
        if (isUpyunUrl(by) && RegexUtils.matcherUrl(by)) {
            by = getBaseUrl(by);
            by = !by.contains(DEFAULT_IMAGE_VIEW_SQUARE + "" + size) ? by + DEFAULT_IMAGE_VIEW_SQUARE + "" + size : by;
            by = !by.contains(DEFAULT_IMAGEVIEW_QUALITY + "" + quality) ? by + DEFAULT_IMAGEVIEW_QUALITY + "" + quality : by;
            by = !by.contains(DEFAULT_IMAGEVIEW_WEBP) ? by + DEFAULT_IMAGEVIEW_WEBP : by;
        }
        return by;
    }

    /**
     * 获取模块头像
     *
     * @param by
     * @return
     */
    public static String getLogoUrl(String by) {
        // Returns the address exactly as given, with no processing.
        return by;
    }


    /**
     * 获取宽度精确的图片地址
     *
     * @param by      图片绝对路径
     * @param width   未使用
     * @param quality 未使用
     * @return 返回图片精准宽度为200，质量为100的地址
     */
    public static String getExactUrl(String by, int width, int quality) {
        return getWidthUrl(by, IMG_LOGO_WIDTH, IMG_LOGO_QUALITY);
    }

    /**
     * 获取宽度精确的图片地址
     *
     * @param by 图片绝对路径
     * @return 返回图片精准宽度为250，质量为100的地址
     */
    public static String getListUrl(String by) {
        return getWidthUrl(by, IMG_LIST_WIDTH, IMG_LIST_QUALITY);
    }

    /**
     * 获取宽度精确的图片地址
     *
     * @param by 图片绝对路径
     * @return 返回图片精准宽度为500，质量为100的地址
     */
    public static String getDetailUrl(String by) {
        return getWidthUrl(by, IMG_DETAIL_WIDTH, IMG_DETAIL_QUALITY);
    }

    /**
     * 获取宽度精确的图片地址
     *
     * @param by 图片绝对路径
     * @return 返回图片地址宽度为100，质量为100的地址
     */
    public static String getOriginUrl(String by) {
        return getWidthUrl(by, IMG_ORIGIN_WIDTH, IMG_ORIGIN_QUALITY);
    }

    /**
     * 获取指定宽度、质量为100的图片地址
     *
     * @param by
     * @param width
     * @return
     */
    public static String getAppointSize(String by, int width) {
        // Quality is fixed at IMG_ORIGIN_QUALITY, which is 100, so only the width varies.
        return getWidthUrl(by, width, IMG_ORIGIN_QUALITY);
    }
}
