package com.nornerel.music.helper.image.glide;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Keeps the application context so the Glide singleton can be reached without a caller context
 * (e.g. to clear its memory cache).
 */
public class GlideImageLoader {

    private static GlideImageLoader instance;

    private final Context context;

    private GlideImageLoader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Must run once before getInstance; later calls keep the first context.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new GlideImageLoader(context);
        }
    }

    public static synchronized GlideImageLoader getInstance() {
        if (instance == null) {
            throw new IllegalStateException("GlideImageLoader.init was not called");
        }
        return instance;
    }

    public Glide getGlide() {
        return Glide.get(context);
    }
}
