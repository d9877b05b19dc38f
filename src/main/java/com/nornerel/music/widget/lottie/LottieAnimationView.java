package com.nornerel.music.widget.lottie;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The Lottie animation view, plus a shared cache of compositions loaded ahead of time from assets
 * by preLoadAnimation. setAnimation(name) takes a preloaded composition from that cache, so the
 * first frame shows without waiting for the asset to be parsed.
 */
public class LottieAnimationView extends com.airbnb.lottie.LottieAnimationView {

    private static final Map<String, LottieComposition> STRONG_CACHE = new HashMap<>();
    private static final Map<String, WeakReference<LottieComposition>> WEAK_CACHE = new HashMap<>();

    public LottieAnimationView(Context context) {
        super(context);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Parses the named asset files now, on the calling thread, and keeps them by the given
     * strategy (None keeps nothing). The listener, when given, receives each composition.
     */
    public static void preLoadAnimation(Context context, String[] animationNames, CacheStrategy cacheStrategy,
            OnCompositionLoadedListener listener) {
        if (animationNames == null) {
            return;
        }
        for (String name : animationNames) {
            LottieComposition composition = getCachedComposition(name);
            if (composition == null) {
                try {
                    composition = LottieComposition.Factory.fromFileSync(context.getApplicationContext(), name);
                } catch (RuntimeException e) {
                    composition = null;
                }
                if (composition != null) {
                    if (cacheStrategy == CacheStrategy.Strong) {
                        STRONG_CACHE.put(name, composition);
                    } else if (cacheStrategy == CacheStrategy.Weak) {
                        WEAK_CACHE.put(name, new WeakReference<>(composition));
                    }
                }
            }
            if (listener != null) {
                listener.onCompositionLoaded(composition);
            }
        }
    }

    private static LottieComposition getCachedComposition(String name) {
        LottieComposition composition = STRONG_CACHE.get(name);
        if (composition == null) {
            WeakReference<LottieComposition> ref = WEAK_CACHE.get(name);
            composition = ref != null ? ref.get() : null;
        }
        return composition;
    }

    @Override
    public void setAnimation(String animationName) {
        LottieComposition composition = getCachedComposition(animationName);
        if (composition != null) {
            setComposition(composition);
        } else {
            super.setAnimation(animationName);
        }
    }
}
