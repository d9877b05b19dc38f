package com.nornerel.music.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex, used for cache keys, file names and request signatures.
 */
public class MD5 {

    protected MD5() {
    }

    /**
     * 32 lower-case hex digits, e.g. "abc".getBytes() gives 900150983cd24fb0d6963f7d28e17f72.
     */
    public static String getMD5(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String toHex(byte[] bytes) {
        char[] digits = "0123456789abcdef".toCharArray();
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(digits[(b >> 4) & 0x0f]).append(digits[b & 0x0f]);
        }
        return builder.toString();
    }
}
