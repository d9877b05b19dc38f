package com.nornerel.music.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Reads image sizes and decodes images at a reduced size before compression.
 */
public class ImageUtils {

    /**
     * Width in pixels from the file header, 0 when it cannot be read.
     */
    public static int getImageWidth(String filePath) {
        return decodeBounds(filePath).outWidth;
    }

    /**
     * Height in pixels from the file header, 0 when it cannot be read.
     */
    public static int getImageHeight(String filePath) {
        return decodeBounds(filePath).outHeight;
    }

    /**
     * Decodes the file keeping one pixel in sampleSize per side (values below 2 decode at full
     * size). Null when the file is no image.
     */
    public static Bitmap getBitmap(String filePath, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(sampleSize, 1);
        return BitmapFactory.decodeFile(filePath, options);
    }

    private static BitmapFactory.Options decodeBounds(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        return options;
    }
}
