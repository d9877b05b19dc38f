package com.nornerel.music;

import com.nornerel.music.network.ResponseEntity_New;

/**
 * Values shared between screens: the phone number being registered and the upload account.
 */
public class AppConfig {
    public static String phoneNum;
    public static ResponseEntity_New.UpYunEntity upYunEntity;
}
