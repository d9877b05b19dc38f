package com.nornerel.music.helper.encryp;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Block cipher of the accompaniment files: the server encrypts each 4096-byte piece of the audio
 * on its own with AES/ECB/PKCS5Padding, which gives 4112-byte blocks; DecodeFileThread reads the
 * file 4112 bytes at a time and decrypts each block here.
 */
public class AESUtils {

    public static final String VOICE_TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * 128-bit key shared with the file server.
     */
    public static final String VOICE_KEY = "music-voice-key0";

    static final Charset UTF8 = Charset.forName("UTF-8");

    public static byte[] decryptVoice(byte[] block) throws Exception {
        Cipher cipher = Cipher.getInstance(VOICE_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(VOICE_KEY.getBytes(UTF8), "AES"));
        return cipher.doFinal(block);
    }
}
