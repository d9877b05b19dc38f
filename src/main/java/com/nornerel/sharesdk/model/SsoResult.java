/*
 * Carries one step of a sign-in: the platform code plus a token, user or exception; the step type
 * in type tells which of them the reader should use.
 */
package com.nornerel.sharesdk.model;

/**
 * One step of a sign-in: type 0 token received, 1 user info received, 2 error, 3 cancelled.
 */
public class SsoResult {

    /**
     * Step codes stored in type; getType returns the step while getPlatform returns the platform.
     */
    public static final int TYPE_TOKEN = 0;
    public static final int TYPE_USER = 1;
    public static final int TYPE_ERROR = 2;
    public static final int TYPE_CANCEL = 3;

    private int platform;

    private int type;

    private SocialToken token;

    private SocialUser user;

    private Exception exception;

    public SsoResult(int platform, int type, SocialToken token, SocialUser user, Exception exception) {
        this.platform = platform;
        this.type = type;
        this.token = token;
        this.user = user;
        this.exception = exception;
    }

    public int getPlatform() {
        return platform;
    }

    public int getType() {
        return type;
    }

    public SocialToken getToken() {
        return token;
    }

    public SocialUser getUser() {
        return user;
    }

    public Exception getException() {
        return exception;
    }
}
