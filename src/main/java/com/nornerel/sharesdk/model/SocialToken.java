/*
 * Serializable holder of a platform's open id, access token and expiry; SocialUserKeeper stores
 * the three values and rebuilds a token only when the open id is non-empty.
 */
package com.nornerel.sharesdk.model;

import java.io.Serializable;

/**
 * Token a platform gives after sign-in.
 */
public class SocialToken implements Serializable {

    private String openId;

    private String accessToken;

    private long expiresTime;

    public SocialToken(String openId, String accessToken, long expiresTime) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.expiresTime = expiresTime;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    @Override
    public String toString() {
        // Leaves the access token out, so printing a SocialUser, whose text includes this, does
        // not show it.
        return "SocialToken{openId='" + openId + "', expiresTime=" + expiresTime + "}";
    }
}
