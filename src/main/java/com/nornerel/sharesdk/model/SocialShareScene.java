/*
 * Serializable description of one share: a web page (title, desc, thumbnail, url, and optionally
 * id and site) or a local image path, plus the target platform type. Each constructor fills its
 * own group of fields, so the fields it skips stay null or 0. The web-page constructors leave type
 * at 0 until setType is called.
 */
package com.nornerel.sharesdk.model;

import java.io.Serializable;

/**
 * What to share: either a web page (title, text, thumbnail, page url) or a local image; type is
 * the target platform (see SharePlatform).
 */
public class SocialShareScene implements Serializable {

    /**
     * Values matched against SharePlatform.shareType; the 0 left by the web-page constructors is
     * none of them.
     */
    public static final int SHARE_TYPE_WECHAT = 1;
    public static final int SHARE_TYPE_WECHAT_TIMELINE = 2;
    public static final int SHARE_TYPE_QQ = 3;
    public static final int SHARE_TYPE_QZONE = 4;

    private int id;

    private String site;

    private int type;

    private String title;

    private String desc;

    private String thumbnail;

    private String url;

    private String imagePath;

    /**
     * A local image for the given platform.
     */
    public SocialShareScene(int type, String imagePath) {
        this.type = type;
        this.imagePath = imagePath;
    }

    /**
     * Web page scene; id, site, type and imagePath keep their defaults.
     */
    public SocialShareScene(String title, String desc, String thumbnail, String url) {
        this.title = title;
        this.desc = desc;
        this.thumbnail = thumbnail;
        this.url = url;
    }

    /**
     * Chains to the four-argument constructor first, since this() must come first, then adds id
     * and site.
     */
    public SocialShareScene(int id, String site, String title, String desc, String thumbnail, String url) {
        this(title, desc, thumbnail, url);
        this.id = id;
        this.site = site;
    }

    public int getId() {
        return id;
    }

    public String getSite() {
        return site;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getUrl() {
        return url;
    }

    public String getImagePath() {
        return imagePath;
    }

    @Override
    public String toString() {
        // Prints every field; an unset string shows as null inside its quotes, e.g.
        // imagePath='null' for a web page scene.
        return "SocialShareScene{id=" + id + ", site='" + site + "', type=" + type + ", title='" + title
                + "', desc='" + desc + "', thumbnail='" + thumbnail + "', url='" + url
                + "', imagePath='" + imagePath + "'}";
    }
}
