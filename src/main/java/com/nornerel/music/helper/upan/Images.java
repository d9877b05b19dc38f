package com.nornerel.music.helper.upan;

/**
 * One picked image on its way to upload: path is the original file, url starts as the same file
 * and is replaced by the compressed copy; index keeps the pick order.
 */
public class Images {

    public String path;

    public String url;

    private int index;

    public Images(String path, int index) {
        this.path = path;
        this.url = path;
        this.index = index;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIndex() {
        return index;
    }
}
