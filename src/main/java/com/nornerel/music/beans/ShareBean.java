/*
 * Plain holder for the four parts of a share; it only stores what the server sends and does no
 * formatting.
 */
package com.nornerel.music.beans;

/**
 * Share content as /api/share/detail sends it.
 */
public class ShareBean {

    private String title;
    private String text;
    private String image;
    /**
     * Kept as a string named uri; it is not parsed or checked here.
     */
    private String uri;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
