package com.nornerel.music.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.nornerel.music.R;

/**
 * Status bar modes of the screens: coloured above the content, transparent with the content drawn
 * under it, or hidden.
 */
public class StatusBarUtils {

    /**
     * The system status bar height in pixels, or 25dp when the system gives none.
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        return (int) (25 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Status bar in the title bar colour, with the content below it.
     */
    public static void setStatusBar(Activity activity) {
        setStatusBar(activity, activity.getResources().getColor(R.color.yc_title_bar_bg), 1f);
    }

    /**
     * Status bar in color at the given opacity (0 transparent .. 1 opaque), with the content below
     * it.
     */
    public static void setStatusBar(Activity activity, int color, float alpha) {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                & ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
            window.setStatusBarColor(Color.argb(a, Color.red(color), Color.green(color), Color.blue(color)));
        }
    }

    /**
     * Transparent status bar with the content laid out from the top of the screen; screens then
     * keep a status-bar-high spacer themselves.
     */
    public static void fullScreen(Activity activity) {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility((decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_FULLSCREEN)
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Hides the status bar, e.g. for landscape video.
     */
    public static void hideStatusBar(Activity activity) {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
