package com.nornerel.music.helper.encryp;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Play addresses of live and recorded lessons come from the server as Base64 of
 * AES/CBC/PKCS5Padding cipher text; decrypt gives the plain address, or null when it cannot be
 * read.
 */
public class AesEncryptUtil {

    public static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * 128-bit key and IV shared with the server.
     */
    public static final String KEY = "music-play-key00";
    public static final String IV = "music-play-iv000";

    static final Charset UTF8 = Charset.forName("UTF-8");

    public static String decrypt(String data) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(UTF8), "AES"),
                    new IvParameterSpec(IV.getBytes(UTF8)));
            byte[] plain = cipher.doFinal(Base64.decode(data.trim(), Base64.DEFAULT));
            return new String(plain, UTF8).trim();
        } catch (Exception e) {
            return null;
        }
    }
}
