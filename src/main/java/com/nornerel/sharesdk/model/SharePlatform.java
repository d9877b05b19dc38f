package com.nornerel.sharesdk.model;

/**
 * One entry of the share board: icon, label and the share type it sets on the scene
 * (1 WeChat, 2 WeChat moments, 3 QQ, 4 QZone).
 */
public class SharePlatform {

    public int icon;

    public String name;

    public int shareType;

    public SharePlatform(int icon, String name, int shareType) {
        this.icon = icon;
        this.name = name;
        this.shareType = shareType;
    }
}
