package com.nornerel.music.base.lifecycle;

import android.app.Application;

/**
 * Activity lifecycle callbacks as registered on the Application
 * (Application.registerActivityLifecycleCallbacks).
 */
public interface ActivityLifecycleCallbacksCompat extends Application.ActivityLifecycleCallbacks {
}
