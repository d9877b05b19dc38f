/*
 * Serializable record of a signed-in user: platform type, name, avatar, gender and an optional
 * token. SocialUserKeeper writes and reads it field by field, and its reader treats a type of 0 or
 * less as no user.
 */
package com.nornerel.sharesdk.model;

import java.io.Serializable;

/**
 * A user signed in through a platform: type 1 QQ, 2 WeChat; gender 1 male, 2 female.
 */
public class SocialUser implements Serializable {

    /**
     * These platform codes differ from SocialShareScene's share types, where QQ is 3 rather than
     * 1.
     */
    public static final int TYPE_QQ = 1;
    public static final int TYPE_WECHAT = 2;

    private int type;

    private String name;

    private String avatar;

    private int gender;

    private SocialToken token;

    public SocialUser(int type, String name, String avatar, int gender, SocialToken token) {
        this.type = type;
        this.name = name;
        this.avatar = avatar;
        this.gender = gender;
        this.token = token;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public SocialToken getToken() {
        return token;
    }

    @Override
    public String toString() {
        // The token prints through SocialToken.toString, or as null.
        return "SocialUser{type=" + type + ", name='" + name + "', avatar='" + avatar + "', gender=" + gender
                + ", token=" + token + "}";
    }
}
