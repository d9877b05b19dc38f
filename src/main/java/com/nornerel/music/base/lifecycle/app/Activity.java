package com.nornerel.music.base.lifecycle.app;

/**
 * Base of the plain (non-fragment) activities. The description names the page for the page
 * statistics of base.lifecycle.ActivityLifecycleCallbacksAdapter; null or empty is not counted.
 */
public class Activity extends android.app.Activity implements IPage {

    @Override
    public String getDescription() {
        return null;
    }
}
