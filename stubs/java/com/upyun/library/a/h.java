// Stand-in for an obfuscated name of the UPYun Android upload SDK's UploadManager.
package com.upyun.library.a;

import com.upyun.library.common.UploadManager;

public class h extends UploadManager {

    private static h instance;

    public static synchronized h getInstance() {
        if (instance == null) {
            instance = new h();
        }
        return instance;
    }
}
