/*
 * Lazily creates one shared ImageUpLoadHelper instance on the first getInstance call and returns
 * it.
 */
package com.nornerel.music.helper.image;

public class ImageUpLoadHelper {
    private static ImageUpLoadHelper mInstance;

    public static ImageUpLoadHelper getInstance() {
        if (mInstance == null) {
            mInstance = new ImageUpLoadHelper();
        }
        return mInstance;
    }
}
