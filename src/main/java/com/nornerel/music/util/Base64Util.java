package com.nornerel.music.util;

import android.util.Base64;

/**
 * Base64 encoding of image bytes before upload.
 */
public class Base64Util {

    /**
     * Encodes the bytes as Base64 on one line, with no line breaks.
     */
    public static byte[] encodeBase64(byte[] data) {
        if (data == null) {
            return null;
        }
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
