package com.nornerel.music.base.swipebacklayout;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Window helpers for the swipe-back layout.
 */
public class Utils {

    private Utils() {
    }

    /**
     * Makes an opaque activity's window translucent, so the activity below shows while the content
     * is dragged away. Uses Activity.convertToTranslucent, which the SDK does not publish; where
     * the platform lacks it the window stays as it is and the cause is logged.
     */
    public static void convertActivityToTranslucent(Activity activity) {
        try {
            Class<?> listenerClass = null;
            for (Class<?> clazz : Activity.class.getDeclaredClasses()) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    listenerClass = clazz;
                }
            }
            Method method;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                method = Activity.class.getDeclaredMethod("convertToTranslucent", listenerClass, ActivityOptions.class);
                method.setAccessible(true);
                method.invoke(activity, null, null);
            } else {
                method = Activity.class.getDeclaredMethod("convertToTranslucent", listenerClass);
                method.setAccessible(true);
                method.invoke(activity, new Object[]{null});
            }
        } catch (Exception e) {
            Log.w("SwipeBackLayout", "convertToTranslucent failed", e);
        }
    }
}
