/*
 * Describes an image URL: its extension, its original size taken from the width and height query
 * parameters, and a request size and request URL fitted to an optional target. getImageExtFromUrl
 * does all the work. It prefixes relative URLs with HOST and takes the extension from the last
 * path segment. It then reads the size, picks a request size and appends a webp format suffix to
 * HOST plus the path. Any exception is swallowed, and the info comes back with whatever fields
 * were set before it.
 */
package com.nornerel.music.beans;

import android.net.Uri;
import android.text.TextUtils;

import com.nornerel.music.cache.ConfigCache;

public class ImageInfo {
    /**
     * Static final, so it is read once from the config cache when the class loads; later config
     * changes are not picked up.
     */
    public static final String HOST = ConfigCache.getInstance().getConfig().getPrefix();
    private int width;
    private int height;
    private ImageExt imageExt;
    private String requestUrl;
    private int requestWidth;
    private int requestHeight;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public ImageExt getImageExt() {
        return imageExt;
    }

    public void setImageExt(ImageExt imageExt) {
        this.imageExt = imageExt;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public int getRequestWidth() {
        return requestWidth;
    }

    public void setRequestWidth(int requestWidth) {
        this.requestWidth = requestWidth;
    }

    public int getRequestHeight() {
        return requestHeight;
    }

    public void setRequestHeight(int requestHeight) {
        this.requestHeight = requestHeight;
    }

    public static ImageInfo getImageExtFromUrl(String url){
        // A 0x0 target means no scaling: the request size falls to the original size, when that is
        // known.
        return getImageExtFromUrl(url,0,0);
    }

    public static ImageInfo getImageExtFromUrl(String url, int width, int height){
        ImageInfo info = new ImageInfo();
        // A null or empty URL gives an info with every field at its default and no request URL.
        if (TextUtils.isEmpty(url)) return info;
        try {
            // Anything not starting with http is treated as a path relative to HOST.
            if (!url.startsWith("http")){
                url = HOST + url;
            }
            Uri uri = Uri.parse(url);
            if (uri != null){
                String path = uri.getLastPathSegment();
                // Takes everything after the last dot of the last segment. "a.b.png" gives
                // "png". A segment with no dot makes substring(-1)
                // throw, so the info comes back without a URL.
                String ext = path.substring(path.lastIndexOf("."));
                // Drops the leading dot that substring kept.
                ext = ext.substring(1);
                info.setImageExt(ImageInfo.ImageExt.extValueOf(ext));
                String strWidth = uri.getQueryParameter("width");
                if (!TextUtils.isEmpty(strWidth)){
                    // A non-numeric value throws here; the catch then returns the info with its
                    // extension set but no request URL.
                    info.setWidth(Integer.valueOf(strWidth));
                }
                String strHeight = uri.getQueryParameter("height");
                if (!TextUtils.isEmpty(strHeight)){
                    info.setHeight(Integer.valueOf(strHeight));
                }

                // The request size is set only when both original dimensions are known; otherwise
                // both stay 0 and the plain webp suffix is used.
                if (info.getHeight() > 0 && info.getWidth() > 0 ){
                    // Height-only target: the width is scaled by the same ratio, and the image is
                    // never enlarged. For an 800x600 original, height 300 gives tempWidth
                    // 800*300/600 = 400, so the request is 400x300. Height 900 gives 1200, which
                    // is not smaller, so the original 800x600 is kept.
                    if (width == 0 && height > 0){
                        int tempWidth = info.getWidth()*height/info.getHeight();
                        if (tempWidth >= info.getWidth()){
                            info.setRequestWidth(info.getWidth());
                            info.setRequestHeight(info.getHeight());
                        }else {
                            info.setRequestWidth(tempWidth);
                            info.setRequestHeight(height);
                        }

                    }
                    else if (height == 0 && width > 0){
                        // Width-only target mirrors the branch above: for an 800x600 original,
                        // width 400 gives tempHeight 600*400/800 = 300, so the request is 400x300.
                        // Integer division truncates any fraction.
                        int tempHeight = info.getHeight()*width/info.getWidth();
                        if (tempHeight >= info.getHeight()){
                            info.setRequestWidth(info.getWidth());
                            info.setRequestHeight(info.getHeight());
                        }else {
                            info.setRequestWidth(width);
                            info.setRequestHeight(tempHeight);
                        }
                    }else {
                        // When both targets or neither are given, the original size is used; a
                        // width and height passed together are not applied.
                        info.setRequestWidth(info.getWidth());
                        info.setRequestHeight(info.getHeight());
                    }
                }
                // Built from HOST plus the path alone, so the query parameters are dropped, and
                // the host of an absolute http URL is replaced by HOST.
                String requestUrl = HOST+uri.getPath();
                if (info.getRequestWidth() > 0 && info.getRequestHeight() > 0){
                    // For example, a 400x300 request appends !/both/400x300/format/webp.
                    requestUrl += String.format("!/both/%dx%d/format/webp",info.getRequestWidth(),info.getRequestHeight());
                    info.setRequestUrl(requestUrl);
                }
                else {
                    requestUrl += "!/format/webp";
                    info.setRequestUrl(requestUrl);
                }

            }
        }catch (Exception e){}
        return info;
    }


    /**
     * Known image extensions, each with a numeric code; UNSUPPORT carries -1.
     */
    public enum ImageExt{
        UNSUPPORT("unsupport",-1),
        JPG("jpg",0),
        JPEG("jpeg",1),
        PNG("png",2),
        WEBP("webp",3),
        GIF("gif",4),
        BMP("bmp",5),
        SVG("svg",6);

        private String format;
        private int value;

        ImageExt(String format,int value){
            this.format = format;
            this.value = value;
        }

        /**
         * Matches case-insensitively against each format string in turn; null, empty or unknown
         * input gives UNSUPPORT.
         */
        public static ImageExt extValueOf(String ext){
            if (TextUtils.isEmpty(ext)){
                return UNSUPPORT;
            }
            if (ext.equalsIgnoreCase(JPG.format)) return JPG;
            if (ext.equalsIgnoreCase(JPEG.format)) return JPEG;
            if (ext.equalsIgnoreCase(PNG.format)) return PNG;
            if (ext.equalsIgnoreCase(WEBP.format)) return WEBP;
            if (ext.equalsIgnoreCase(GIF.format)) return GIF;
            if (ext.equalsIgnoreCase(BMP.format)) return BMP;
            if (ext.equalsIgnoreCase(SVG.format)) return SVG;
            return UNSUPPORT;
        }
    }
}
