package com.nornerel.music.helper.upan.upload;

/**
 * Fixed values of a UPYun form upload.
 */
public final class UpConfig {

    /**
     * Seconds a signed policy stays valid.
     */
    public static final long EXPIRATION = 1800;

    /**
     * Save key; %s is the UploadType value ("image", "record" or "other"), the braces are filled
     * in by the upload server.
     */
    public static final String KEY_FORMAT = "/%s/{year}/{mon}/{day}/{random}{.suffix}";
}
