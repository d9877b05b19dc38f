/*
 * Lifecycle hooks for create, start, resume, pause and destroy; only create receives a Context.
 */
package com.nornerel.music.internal;

import android.content.Context;

public interface LifePeriod {

    void onCreate(Context context);


    void onResume();


    void onPause();


    void onDestroy();


    void onStart();
}
