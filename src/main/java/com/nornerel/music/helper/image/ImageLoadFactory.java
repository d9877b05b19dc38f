/*
 * Lazily creates one factory and, through it, one UniversalGlideHandler built with the application
 * context. Both getters are synchronized, so concurrent first calls create only one of each.
 */
package com.nornerel.music.helper.image;

import com.nornerel.music.AppStructure;
import com.nornerel.music.helper.image.glide.GlideLoadHandler;
import com.nornerel.music.helper.image.glide.UniversalGlideHandler;

/**
 * Hands out the app-wide image loading handler, made on first use with the application context.
 */
public class ImageLoadFactory {

    private static ImageLoadFactory instance;

    private GlideLoadHandler glideLoadHandler;

    private ImageLoadFactory() {
    }

    public static synchronized ImageLoadFactory getInstance() {
        if (instance == null) {
            instance = new ImageLoadFactory();
        }
        return instance;
    }

    public synchronized GlideLoadHandler getGlideLoadHandler() {
        if (glideLoadHandler == null) {
            // This runs on the first call only, so AppStructure must already be able to return its
            // context by then.
            glideLoadHandler = new UniversalGlideHandler(AppStructure.getInstance().getContext());
        }
        return glideLoadHandler;
    }
}
