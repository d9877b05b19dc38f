/*
 * getPolicy's result is the input to getSignature, so the policy is built first and the exact same
 * Base64 string is both signed and sent.
 */
package com.nornerel.music.helper.upan.upload;

import android.util.Base64;

import com.alibaba.fastjson.JSON;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * Policy and signature of a UPYun form upload: policy = Base64(JSON of the fields), signature =
 * MD5 hex of (policy + "&" + form secret).
 */
public final class UpYunUtils {

    static final Charset UTF8 = Charset.forName("UTF-8");

    public static String getPolicy(Map<String, Object> params) {
        String json = JSON.toJSONString(params);
        // NO_WRAP keeps the Base64 text on one line; the default flags would insert line breaks,
        // and those would become part of the signed string.
        return Base64.encodeToString(json.getBytes(UTF8), Base64.NO_WRAP);
    }

    public static String getSignature(String policy, String secretKey) {
        return md5(policy + "&" + secretKey);
    }

    static String md5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // b & 0xff turns the signed byte into 0..255 so %02x always gives two lowercase
                // digits; for example, byte -1 becomes 255, written "ff", and 10 is written "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is one of the digests every Java platform must provide, so the checked exception
            // is only rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
