// Stand-in for the Umeng analytics SDK (the served jar fails JVM bytecode verification): the calls
// this app makes, recording nothing (no analytics service on this machine).
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
    }

    public static void onPageStart(String viewName) {
    }

    public static void onPageEnd(String viewName) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
