// Stand-in for the (unpublished here) shizhefei LargeImageView library: where an image comes from.
package com.shizhefei.view.largeimage.factory;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public interface BitmapDecoderFactory {

    /** Decodes the image with the given options (options.inJustDecodeBounds reads the size only). */
    Bitmap decode(BitmapFactory.Options options);
}
