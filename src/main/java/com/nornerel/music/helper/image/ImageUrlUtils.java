package com.nornerel.music.helper.image;

import android.text.TextUtils;

/**
 * Reads the kind of an image address by its scheme: http(s):// web, file:// file, assets://
 * asset, drawable://&lt;resource id&gt; drawable; an address without scheme is a web path.
 */
public class ImageUrlUtils {

    public enum ImageType {
        WEB, FILE, ASSET, DRAWAABLE
    }

    private static final String SCHEME_FILE = "file://";
    private static final String SCHEME_ASSET = "assets://";
    private static final String SCHEME_DRAWABLE = "drawable://";

    public static ImageType isImageType(String url) {
        if (url != null) {
            String lower = url.toLowerCase();
            if (lower.startsWith(SCHEME_FILE)) {
                return ImageType.FILE;
            }
            if (lower.startsWith(SCHEME_ASSET)) {
                return ImageType.ASSET;
            }
            if (lower.startsWith(SCHEME_DRAWABLE)) {
                return ImageType.DRAWAABLE;
            }
        }
        return ImageType.WEB;
    }

    /**
     * The file system path of a file:// address, e.g. "file:////sdcard/a.jpg" gives
     * "/sdcard/a.jpg"; any other text comes back unchanged.
     */
    public static String getFilePath(String url) {
        if (TextUtils.isEmpty(url) || !url.toLowerCase().startsWith(SCHEME_FILE)) {
            return url;
        }
        String path = url.substring(SCHEME_FILE.length());
        while (path.startsWith("//")) {
            path = path.substring(1);
        }
        return path;
    }

    /**
     * The path handed to the image loader for a file:// address.
     */
    public static String getImageFile(String url) {
        return getFilePath(url);
    }

    /**
     * The path inside assets of an assets:// address.
     */
    public static String getImageAsset(String url) {
        return url.substring(SCHEME_ASSET.length());
    }

    /**
     * The resource id of a drawable:// address, 0 when it holds no number.
     */
    public static int getImageDrawable(String url) {
        try {
            return Integer.parseInt(url.substring(SCHEME_DRAWABLE.length()).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
